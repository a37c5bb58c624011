/*
 * Inflates the countdown layout into itself and keeps its ring, icon and reward text.
 * onCountdownEnd fills the ring and shows the text. Ring draws a stroked arc clockwise from the
 * top; its sweep is 360 times the stored fraction.
 */
package com.huanbao.shop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.huanbao.shop.R;
import com.mob.newssdk.AbstractCountdownView;

/**
 * The app's reward countdown: a ring that fills as the article is read, around a coin; the reward
 * text shows at the end.
 */
public class CountdownView extends AbstractCountdownView {
    public final Ring progress;
    public final View iconView;
    public final TextView rewardText;

    public CountdownView(Context context) {
        super(context);
        // Inflating with this view as root attaches the layout's views to it, so the findViewById
        // calls below find them.
        inflate(context, R.layout.countdown_view, this);
        progress = findViewById(R.id.countdown_progress);
        iconView = findViewById(R.id.countdown_icon);
        rewardText = findViewById(R.id.countdown_reward);
    }

    @Override
    public void onCountdownEnd() {
        progress.setProgress(1.0f);
        rewardText.setVisibility(VISIBLE);
    }

    public static class Ring extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float fraction;

        public Ring(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setColor(0xFFE53935);
        }

        /**
         * Values of 1 or more draw the whole circle; invalidate redraws with the new fraction.
         */
        public void setProgress(float fraction) {
            this.fraction = fraction;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The 3-pixel inset is half the 6-pixel stroke, so the stroke stays inside the view;
            // e.g. fraction 0.25 sweeps 90 degrees from -90, from the top to the right.
            canvas.drawArc(3, 3, getWidth() - 3, getHeight() - 3, -90, 360 * fraction, false, paint);
        }
    }
}
