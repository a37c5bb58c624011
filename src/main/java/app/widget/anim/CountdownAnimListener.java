/*
 * Detaches the given view from its parent when the animation ends.
 */
package app.widget.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Takes the countdown view away once its reward animation is over.
 */
public class CountdownAnimListener extends AnimatorListenerAdapter {
    private final View view;

    public CountdownAnimListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The parent check makes a repeated end, or a view already removed, do nothing; the cast
        // expects the parent to be a ViewGroup.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
