/*
 * Base for countdown views: a FrameLayout built from a Context alone, which subclasses finish by
 * implementing onCountdownEnd.
 */
package com.mob.newssdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The reward countdown view the article page shows; the host app gives its class.
 */
public abstract class AbstractCountdownView extends FrameLayout {

    /**
     * The only constructor takes just a Context, so subclasses such as CountdownView need a
     * matching one.
     */
    public AbstractCountdownView(Context context) {
        super(context);
    }

    /**
     * The countdown is over: called before the reward shows.
     */
    public abstract void onCountdownEnd();
}
