package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad networks' ad rendering, shared by the stand-ins of com.bytedance.sdk.openadsdk
 * and com.qq.e: a plain coloured box naming its ad unit, with a close label in its corner. A tap on
 * the box is a click, a tap on the label a close (once); countdown() ticks once a second until the
 * time is up or the ad is closed. Each network's ad answers these in its own callbacks.
 */
public class PlainAdView extends FrameLayout {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    public final TextView label;
    public boolean closed;
    private int left;

    public PlainAdView(Context context, String text, String closeText) {
        super(context);
        setBackgroundColor(0xFF1E88E5);
        TextView body = new TextView(context);
        body.setText(text);
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setMinHeight(150);
        body.setOnClickListener(v -> onClick());
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        label = new TextView(context);
        label.setText(closeText);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xCC000000);
        label.setPadding(20, 10, 20, 10);
        label.setVisibility(closeText == null ? GONE : VISIBLE);
        label.setOnClickListener(v -> {
            if (!closed) {
                closed = true;
                onClose();
            }
        });
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    protected void onClick() {
    }

    protected void onClose() {
    }

    protected void onTick(int secondsLeft) {
    }

    protected void onTimeUp() {
    }

    /** Ticks seconds, seconds - 1, ... 1, a second apart, then the time is up; a close stops it. */
    public void countdown(int seconds) {
        left = seconds;
        step();
    }

    private void step() {
        if (closed) {
            return;
        }
        if (left == 0) {
            onTimeUp();
            return;
        }
        onTick(left--);
        MAIN.postDelayed(this::step, 1000);
    }

    /** Covers the activity, as a full-screen ad does. */
    public void showOver(Activity activity) {
        activity.addContentView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
