/*
 * Receives one vendor and entry pair's callbacks within a feed batch and maps them onto the
 * caller's FeedListener. Every instance in a batch shares loadedAds, expectedAds and adList. The
 * pair whose load or whole-load error fills loadedAds to one key per expected pair gathers all
 * pairs' items in request order through AdManager.collectInOrder and delivers them once. Per-ad
 * events are forwarded to the UI thread only while the activity is active.
 */
package ads.bridge;

import android.app.Activity;
import android.util.Pair;

import java.util.List;
import java.util.Map;

import ads.bridge.AdManager.FeedAdItem;
import ads.bridge.AdManager.FeedListener;
import sdk.model.AdConfig.AdEntry;
import core.log.Logger;
import sdk.core.ReportTracker;
import sdk.util.ActivityUtils;
import sdk.vendor.DrawVideoLoader;

/**
 * 信息流加载监听器
 */
public class NativeFeedListener implements DrawVideoLoader.NativeCallback {
    /**
     * 宿主 Activity
     */
    public final Activity activity;
    /**
     * 广告位
     */
    public final String adPosition;
    /**
     * 广告列表
     */
    public final List<Pair<String, AdEntry>> adList;
    /**
     * 加载的广告信息
     */
    public final Map<Pair<String, AdEntry>, List<FeedAdItem>> loadedAds;
    /**
     * 期望的广告信息项目
     */
    public final Map<Pair<String, AdEntry>, Integer> expectedAds;
    /**
     * 管理类
     */
    public final AdManager manager;
    /**
     * 广告商和广告信息对组
     */
    public final Pair<String, AdEntry> vendorPair;
    /**
     * 广告监听器
     */
    public final FeedListener listener;
    /**
     * 点击次数统计器
     */
    public final Map<String, Integer> clickCounts;

    /**
     * The three shared collections must be the same instances across a batch. expectedAds holds
     * one key per distinct pair, and adList holds the pairs in request order.
     */
    public NativeFeedListener(AdManager manager, Pair<String, AdEntry> vendorPair, String adPosition,
                              Map<Pair<String, AdEntry>, List<FeedAdItem>> loadedAds,
                              Map<Pair<String, AdEntry>, Integer> expectedAds,
                              List<Pair<String, AdEntry>> adList, Activity activity, FeedListener listener,
                              Map<String, Integer> clickCounts) {
        this.manager = manager;
        this.vendorPair = vendorPair;
        this.adPosition = adPosition;
        this.loadedAds = loadedAds;
        this.expectedAds = expectedAds;
        this.adList = adList;
        this.activity = activity;
        this.listener = listener;
        this.clickCounts = clickCounts;
    }

    @Override
    public void onAdClick(final String adId) {
        // Counts are kept per ad id. The first click on an ad passes 1 to the click warning and
        // the next passes 2, independently of other ads.
        clickCounts.put(adId, clickCounts.get(adId) != null ? 1 + clickCounts.get(adId) : 1);
        AdManager.showClickWarning(manager, activity, clickCounts.get(adId));
        Logger.i("adsdk", "NativeExpressAd onAdClick");
        ReportTracker.getInstance().report(adId, "feed", adPosition, vendorPair.first, vendorPair.second.getUnitId(), 2, 0, null);
        if (ActivityUtils.isActive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NativeFeedListener.this.listener.onAdClick(adId);
                }
            });
        }
    }

    @Override
    public void onAdClose(final String adId) {
        // A close is only logged and forwarded, not reported.
        Logger.i("adsdk", "NativeExpressAd onAdClose");
        if (ActivityUtils.isActive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NativeFeedListener.this.listener.onAdClose(adId);
                }
            });
        }
    }

    @Override
    public void onAdLoad(List<FeedAdItem> list) {
        Logger.i("adsdk", "NativeExpressAd onAdLoad: " + vendorPair.first + " " + list.size());
        // The load report carries a null ad id, since the event concerns this pair's whole list.
        ReportTracker.getInstance().report(null, "feed", adPosition, vendorPair.first, vendorPair.second.getUnitId(), 6, 0, null);
        loadedAds.put(vendorPair, list);
        // Example: with expectedAds {A: 2, B: 1}, A loading leaves one key and waits. B's load or
        // whole-load error adds the second key and triggers collection.
        if (loadedAds.size() == expectedAds.size()) {
            final List<FeedAdItem> collected = AdManager.collectInOrder(manager, adList, loadedAds);
            if (ActivityUtils.isActive(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeFeedListener.this.listener.onAdLoad(collected);
                    }
                });
            } else {
                // Without an active activity, the collected items, including those loaded by other
                // pairs, are destroyed rather than delivered.
                for (FeedAdItem feedAdItem : collected) {
                    feedAdItem.destroy();
                }
            }
        }
    }

    @Override
    public void onAdShow(final String adId) {
        Logger.i("adsdk", "NativeExpressAd onAdShow");
        ReportTracker.getInstance().report(adId, "feed", adPosition, vendorPair.first, vendorPair.second.getUnitId(), 1, 0, null);
        if (ActivityUtils.isActive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NativeFeedListener.this.listener.onAdShow(adId);
                }
            });
        }
    }

    @Override
    public void onError(final String adId, final int code, String description) {
        final String fixedMsg = AdManager.normalizeAdName(manager, description);
        Logger.i("adsdk", "NativeExpressAd onError: " + vendorPair.first + " code=" + code + ", message=" + fixedMsg);
        // recordLoadResult and the report get the raw description; the log and the listener get
        // the normalized one.
        AdManager.recordLoadResult(manager, "feed", vendorPair.second, adId, code, description);
        ReportTracker.getInstance().report(adId, "feed", adPosition, vendorPair.first, vendorPair.second.getUnitId(), 4, code, description);
        // A null ad id marks the failure of this pair's whole load, which counts toward
        // completion. A non-null id is a single-ad error and is forwarded on its own.
        if (adId == null) {
            // The null value still adds the key, so the size check counts the failed pair as
            // finished.
            loadedAds.put(vendorPair, null);
            if (loadedAds.size() == expectedAds.size()) {
                final List<FeedAdItem> list = AdManager.collectInOrder(manager, adList, loadedAds);
                if (ActivityUtils.isActive(activity)) {
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When collection yields nothing, the caller receives the code and
                            // message of this last failing pair as the batch error.
                            if (!list.isEmpty()) {
                                NativeFeedListener.this.listener.onAdLoad(list);
                            } else {
                                NativeFeedListener.this.listener.onError(null, code, fixedMsg);
                            }
                        }
                    });
                    return;
                }
                // With the activity gone the ads from other pairs are destroyed, as on load.
                for (FeedAdItem feedAdItem : list) {
                    feedAdItem.destroy();
                }
                return;
            }
            // Until the other pairs finish, the failure is only recorded and nothing reaches the
            // caller.
            return;
        }
        if (ActivityUtils.isActive(activity)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NativeFeedListener.this.listener.onError(adId, code, fixedMsg);
                }
            });
        }
    }
}
