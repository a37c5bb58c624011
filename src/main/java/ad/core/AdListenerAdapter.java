package ad.core;

/**
 * No-op defaults for four callbacks. Subclasses still implement onReward, onVideoComplete, onError
 * and onAdClose.
 */
public abstract class AdListenerAdapter implements AdListener {
    @Override
    public void onAdLoaded(AdManager.RewardAdWrapper wrap) {
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdLoad(AdManager.RewardAdWrapper wrap) {
    }

    @Override
    public void onAdClick() {
    }
}
