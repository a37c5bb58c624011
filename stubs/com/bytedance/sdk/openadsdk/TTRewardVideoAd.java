package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.PlainAdView;

/**
 * Stand-in for network T's SDK (com.bytedance.sdk.openadsdk): a reward video ad. Shown, it covers
 * the activity and plays 5 s, then grants the slot's reward; its label closes it. An activity that
 * is finishing can't show it.
 */
public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Plays no video: after a plain 5 s countdown the reward is granted with verified always true,
     * while the real ad plays its video first.
     */
    public void showRewardVideoAd(Activity activity) {
        if (activity.isFinishing()) {
            listener.onVideoError();
            return;
        }
        PlainAdView view = new PlainAdView(activity, "激励视频 " + slot.codeId, "关闭") {
            boolean played;

            @Override
            protected void onClick() {
                listener.onAdVideoBarClick();
            }

            @Override
            protected void onTimeUp() {
                played = true;
                listener.onVideoComplete();
                listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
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
