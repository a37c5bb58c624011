/*
 * Playback listener for a loaded csj reward video, sending each event to both the caller's
 * AdListener and the shared RewardAdWrapper. The reward flag is a one-element array created for
 * each ad by CsjRewardVideoListener; onRewardVerify writes it and onAdClose reports it. A playback
 * error retries once with gdt when allowed.
 */
package ad.core;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class CsjRewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    public final CsjRewardVideoListener outer;
    public final boolean[] rewarded;

    public CsjRewardInteractionListener(CsjRewardVideoListener outer, boolean[] rewarded) {
        this.outer = outer;
        this.rewarded = rewarded;
    }

    @Override
    public void onAdShow() {
        outer.adListener.onAdShow();
        outer.rewardAdWrapper.onAdShow();
    }

    @Override
    public void onAdVideoBarClick() {
        outer.adListener.onAdClick();
        outer.rewardAdWrapper.onAdClick();
    }

    @Override
    public void onAdClose() {
        outer.adListener.onAdClose(rewarded[0]);
        outer.rewardAdWrapper.onAdClose(rewarded[0]);
    }
    @Override
    public void onVideoComplete() {
        outer.adListener.onVideoComplete();
        outer.rewardAdWrapper.onVideoComplete();
    }

    @Override
    public void onRewardVerify(boolean verified, int amount, String name) {
        // Each verification overwrites the flag, so close reports the last result.
        rewarded[0] = verified;
        if (verified) {
            outer.adListener.onReward();
            outer.rewardAdWrapper.onReward();
        }
    }

    @Override
    public void onVideoError() {
        //csj失败再试试gdt
        if (outer.tryGdt && outer.activity != null) {
            AdManager.loadGdtRewardVideo(outer.context, outer.activity, false, outer.adListener);
        } else {
            outer.adListener.onError("csjRewardVideoOnVideoError");
            Log.e("fumiad", "csjRewardVideoOnVideoError");
            // Reads the wrapper's listener directly, which has the same effect as calling the
            // wrapper's onError.
            AdListener adListener = outer.rewardAdWrapper.listener;
            if (adListener != null) {
                adListener.onError("csjRewardVideoOnVideoError");
            }
        }
    }

    @Override
    public void onSkippedVideo() { }
}
