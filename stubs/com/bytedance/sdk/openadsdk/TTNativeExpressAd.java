package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.PlainAdView;

/**
 * Stand-in for network T's SDK (com.bytedance.sdk.openadsdk): a banner or native express ad.
 * render() makes its view at the accepted size; its close label is the "not interested" choice.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and the close label reports choice 0 at once, while the real SDK
     * shows its dislike dialog in that activity.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback dislike) {
        this.dislike = dislike;
    }

    public void render() {
        PlainAdView view = new PlainAdView(context, "广告 " + slot.codeId, "×") {
            @Override
            protected void onClick() {
                listener.onAdClicked(this, 2);
            }

            @Override
            protected void onClose() {
                if (dislike != null) {
                    dislike.onSelected(0, "不感兴趣");
                }
            }
        };
        listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        PlainAdView.MAIN.post(() -> listener.onAdShow(view, 2));
    }
}
