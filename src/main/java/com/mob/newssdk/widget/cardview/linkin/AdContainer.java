package com.mob.newssdk.widget.cardview.linkin;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds an ad inside the article. Its listener sees the touches on it; a touch misses the ad with
 * the container's miss probability.
 */
public class AdContainer extends FrameLayout {

    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    private TouchListener listener;
    private double missProbability;
    private boolean missed;

    public AdContainer(Context context) {
        super(context);
    }

    public void setMissProbability(double missProbability) {
        this.missProbability = missProbability;
    }

    public void setOnInterceptTouchEventListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onTouch(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            missed = Math.random() < missProbability;
        }
        // A missed touch goes to this container, not to the ad.
        return missed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onTouch(event);
        }
        return missed;
    }
}
