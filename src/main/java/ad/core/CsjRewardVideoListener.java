/*
 * Load listener for csj reward videos requested by AdManager.loadCsjRewardVideo. A load failure
 * falls back once to gdt. A loaded ad gets a CsjRewardInteractionListener, is stored in the
 * wrapper, is reported through onAdLoad, and plays at once when an activity is present.
 */
package ad.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * {@link AdManager}.loadCsjRewardVideo
 */
public final class CsjRewardVideoListener implements TTAdNative.RewardVideoAdListener {
    public final boolean tryGdt;
    public final Activity activity;
    public final Context context;
    public final AdListener adListener;
    public final AdManager.RewardAdWrapper rewardAdWrapper;

    public CsjRewardVideoListener(boolean tryGdt, Activity activity, Context context, AdListener adListener, AdManager.RewardAdWrapper rewardAdWrapper) {
        this.tryGdt = tryGdt;
        this.activity = activity;
        this.context = context;
        this.adListener = adListener;
        this.rewardAdWrapper = rewardAdWrapper;
    }

    @Override
    public void onError(int code, String message) {
        //csj失败再试试gdt
        if (tryGdt && activity != null) {
            // The gdt retry passes false, so a failure there ends in onError rather than another
            // csj attempt.
            AdManager.loadGdtRewardVideo(context, activity, false, adListener);
        } else {
            adListener.onError("csjRewardVideo" + message);
            Log.e("fumiad", "csjRewardVideo" + message);
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        // A fresh flag for each ad, shared with the interaction listener, which is attached before
        // showRewardVideoAd is called.
        boolean[] rewarded = {false};
        ttRewardVideoAd.setRewardAdInteractionListener(new CsjRewardInteractionListener(this, rewarded));
        rewardAdWrapper.csjRewardAd = ttRewardVideoAd;
        adListener.onAdLoad(rewardAdWrapper);
        if(activity != null) {
            ttRewardVideoAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public void onRewardVideoCached() {
        adListener.onAdLoaded(rewardAdWrapper);
    }
}
