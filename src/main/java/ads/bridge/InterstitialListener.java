/*
 * Turns one vendor interstitial's callbacks into the caller's AdManager.InterstitialListener
 * events for a single slot. Load, show, click and error are reported to ReportTracker with the
 * slot, position, vendor and unit id. Each event reaches the caller on the UI thread, and only
 * when the listener is non-null and the activity is active; otherwise it is dropped.
 */
package ads.bridge;

import android.app.Activity;

import sdk.model.AdConfig.AdEntry;
import core.log.Logger;
import sdk.core.ReportTracker;
import sdk.util.ActivityUtils;
import sdk.vendor.DrawVideoLoader;

/**
 * 广告加载监听器
 */
public class InterstitialListener implements DrawVideoLoader.InterstitialCallback {
    /**
     * 广告配置项
     */
    public final AdEntry ad;
    /**
     * 点击次数计数器
     */
    public final int[] clickCounter;
    /**
     * 管理类
     */
    public final AdManager manager;
    /**
     * Activity
     */
    public final Activity activity;
    /**
     * 广告位标识
     */
    public final String adPosition;
    /**
     * 广告加载监听器
     */
    public final AdManager.InterstitialListener listener;
    /**
     * 插屏广告标识
     */
    public final String slotId;

    /**
     * The click counter array is kept by reference, so increments made here are visible to whoever
     * created it.
     */
    public InterstitialListener(AdManager manager, String slotId, String adPosition,
                                AdEntry ad, AdManager.InterstitialListener listener, Activity activity,
                                int[] clickCounter) {
        this.manager = manager;
        this.slotId = slotId;
        this.adPosition = adPosition;
        this.ad = ad;
        this.listener = listener;
        this.activity = activity;
        this.clickCounter = clickCounter;
    }

    /**
     * 广告加载成功以后
     */
    @Override
    public void onAdLoad() {
        Logger.i("adsdk", "InterstitialAd onAdLoad");
        // Reporting comes before the listener check, so it happens even when the event is then
        // dropped.
        ReportTracker.getInstance().report(slotId, "inter", adPosition, ad.getVendor(), ad.getUnitId(), 6, 0, null);
        if (listener != null && ActivityUtils.isActive(activity)) {
            // runOnUiThread lets the vendor call back from any thread while the caller's listener
            // always runs on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialListener.this.listener.onAdLoad(slotId);
                }
            });
        }
    }

    /**
     * 点击回调的时候
     */
    @Override
    public void onAdClick() {
        //更新点击次数
        int clickCount = ++clickCounter[0];
        // The pre-increment makes the first click pass 1 and the second pass 2 to
        // AdManager.showClickWarning. The warning runs even when the listener is null.
        AdManager.showClickWarning(manager, activity, clickCount);
        Logger.i("adsdk", "InterstitialAd onAdClick");
        ReportTracker.getInstance().report(slotId, "inter", adPosition, ad.getVendor(), ad.getUnitId(), 2, 0, null);
        if (this.listener != null && ActivityUtils.isActive(activity)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialListener.this.listener.onAdClick(slotId);
                }
            });
        }
    }

    /**
     * 点击关闭的时候
     */
    @Override
    public void onAdClose() {
        // A close is only logged and forwarded, not reported.
        Logger.i("adsdk", "InterstitialAd onAdClose");
        if (this.listener != null && ActivityUtils.isActive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialListener.this.listener.onAdClose(slotId);
                }
            });
        }
    }

    /**
     * 展示回调的时候
     */
    @Override
    public void onAdShow() {
        Logger.i("adsdk", "InterstitialAd onAdShow");
        ReportTracker.getInstance().report(slotId, "inter", adPosition, ad.getVendor(), ad.getUnitId(), 1, 0, null);
        if (listener != null && ActivityUtils.isActive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialListener.this.listener.onAdShow(slotId);
                }
            });
        }
    }

    /**
     * 出错的时候
     */
    @Override
    public void onError(final int code, String description) {
        // The message is normalized on the calling thread before posting. The listener sees the
        // normalized text, while recordLoadResult and the report get the raw description.
        final String fixedMsg = AdManager.normalizeAdName(manager, description);
        Logger.i("adsdk", "InterstitialAd onError: code=" + code + ", message=" + fixedMsg);
        AdManager.recordLoadResult(manager, "inter", ad, slotId, code, description);
        ReportTracker.getInstance().report(slotId, "inter", adPosition, ad.getVendor(), ad.getUnitId(), 4, code, description);
        if (listener != null && ActivityUtils.isActive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialListener.this.listener.onError(slotId, code, fixedMsg);
                }
            });
        }
    }
}
