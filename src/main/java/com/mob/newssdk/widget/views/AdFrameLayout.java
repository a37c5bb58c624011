package com.mob.newssdk.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame for an ad that tells its callback each time it comes into view.
 */
public class AdFrameLayout extends FrameLayout {

    public interface VisibilityListener {
        void onVisible(View view);
    }

    private VisibilityListener adVisibilityCallBack;

    public AdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdVisibilityCallBack(VisibilityListener callBack) {
        adVisibilityCallBack = callBack;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && adVisibilityCallBack != null) {
            adVisibilityCallBack.onVisible(this);
        }
    }
}
