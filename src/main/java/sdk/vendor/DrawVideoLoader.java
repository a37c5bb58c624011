/*
 * Contract that each ad network adapter fulfils for AdManager. It is initialised with a
 * VendorConfig, then has one load method per ad format. Each load method takes the AdEntry naming
 * the unit and a callback for that format. Formats that deliver several ads (feed and draw video)
 * name each ad by id in their events, while single-ad formats report plain events. Every callback
 * has an onError with a numeric code and a message.
 */
package sdk.vendor;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import ads.bridge.AdManager;
import sdk.model.AdConfig.AdEntry;
import sdk.model.AdConfig.VendorConfig;

/**
 * One ad network behind AdManager: initialised with a vendor account, it loads each kind of ad
 * for an entry and answers through the callback it was given.
 */
public interface DrawVideoLoader {

    /**
     * Whether the network draws one of several accounts (keys starting with its letter) by weight.
     */
    boolean isWeighted();

    boolean init(Context context, VendorConfig config, boolean loaded, boolean debug);

    void loadSplash(Activity activity, AdEntry entry, ViewGroup container, int timeoutMs, Callback callback);

    void loadInterstitial(Activity activity, AdEntry entry, float widthDp, InterstitialCallback callback);

    /**
     * count asks for several feed ads at once. They arrive together in one onAdLoad list, and each
     * later event carries the id of the ad it concerns.
     */
    void loadFeed(Activity activity, AdEntry entry, float widthDp, int count, NativeCallback callback);

    void loadBannerAd(Activity activity, AdEntry entry, ViewGroup container, float widthDp, float heightDp, BannerCallback callback);

    /**
     * isRewardVideoOnly is passed on as given; timedOut[0] turns true when the load timed out, and
     * the ad is then not shown.
     */
    void loadRewardVideo(Activity activity, AdEntry entry, boolean isRewardVideoOnly, boolean[] timedOut, RewardCallback callback);

    /**
     * As with loadFeed, the views of one load arrive as a single list, and each playback event
     * names its ad by id.
     */
    void loadDrawVideoAd(Activity activity, AdEntry entry, int count, DrawVideoCallback callback);

    void loadDrawEntry(Activity activity, AdEntry entry, DrawEntryCallback callback);

    /**
     * Splash ad events.
     */
    interface Callback {
        void onAdShow();

        void onAdClick();

        void onAdDismiss();

        void onError(int code, String message);
    }

    /**
     * The loaded banner view is handed to the caller through onAdLoad.
     */
    interface BannerCallback {
        void onAdLoad(AdManager.BannerAdView ad);

        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onError(int code, String message);
    }

    interface InterstitialCallback {
        void onAdLoad();

        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onError(int code, String message);
    }

    /**
     * Feed ad events; a null ad id in onError means the whole load failed.
     */
    interface NativeCallback {
        void onAdLoad(List<AdManager.FeedAdItem> items);

        void onAdShow(String adId);

        void onAdClick(String adId);

        void onAdClose(String adId);

        void onError(String adId, int code, String message);
    }

    /**
     * Completion and reward are separate events, so a video played to the end and a granted reward
     * are reported apart from the close.
     */
    interface RewardCallback {
        void onAdLoad();

        void onVideoCached();

        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onReward();

        void onAdClose();

        void onError(int code, String message);
    }

    interface DrawVideoCallback {
        void onAdLoad(List<AdManager.FeedAdView> views);

        void onAdShow(String adId);

        void onAdClick(String adId);

        void onVideoStart(String adId);

        void onVideoPause(String adId);

        void onVideoResume(String adId);

        void onVideoComplete(String adId);

        void onError(String adId, int code, String message);
    }

    /**
     * Clicks report a position rather than an ad id.
     */
    interface DrawEntryCallback {
        void onAdLoad(AdManager.NativeAdView view);

        void onAdClick(int pos);

        void onError(int code, String message);
    }
}
