package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.PlainAdView;

/**
 * Stand-in for network T's SDK (com.bytedance.sdk.openadsdk): a full-screen video ad. Shown, it
 * covers the activity and plays 5 s; its label skips it or, once played, closes it.
 */
public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * No video plays here: a plain view counts down 5 s, while the real ad plays the video it
     * loaded.
     */
    public void showFullScreenVideoAd(Activity activity) {
        PlainAdView view = new PlainAdView(activity, "视频广告 " + slot.codeId, "跳过") {
            boolean played;

            @Override
            protected void onClick() {
                listener.onAdVideoBarClick();
            }

            @Override
            protected void onTimeUp() {
                played = true;
                label.setText("关闭");
                listener.onVideoComplete();
            }

            @Override
            protected void onClose() {
                remove();
                if (!played) {
                    listener.onSkippedVideo();
                }
                listener.onAdClose();
            }
        };
        view.showOver(activity);
        listener.onAdShow();
        view.countdown(5);
    }
}
