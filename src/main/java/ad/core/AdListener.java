/*
 * Callback contract for ad events: loading, showing, reward, video completion, clicks, errors and
 * closing with a rewarded flag.
 */
package ad.core;

public interface AdListener {
   void onAdLoaded(AdManager.RewardAdWrapper rewardAdWrapper);

   void onAdShow();

   void onReward();

   void onVideoComplete();

   void onAdLoad(AdManager.RewardAdWrapper rewardAdWrapper);

   void onError(String msg);

   void onAdClick();

   void onAdClose(boolean rewarded);
}
