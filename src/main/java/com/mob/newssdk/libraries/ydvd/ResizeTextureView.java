package com.mob.newssdk.libraries.ydvd;

import android.content.Context;
import android.view.TextureView;

/**
 * The texture view the video draws into; it keeps the video's aspect ratio inside its space.
 */
public class ResizeTextureView extends TextureView {
    public int videoWidth;
    public int videoHeight;

    public ResizeTextureView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(videoWidth, widthMeasureSpec);
        int h = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * h > w * videoHeight) {
                h = w * videoHeight / videoWidth;
            } else {
                w = h * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(w, h);
    }
}
