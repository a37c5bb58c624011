/*
 * Receives the callbacks of one vendor and entry pair within a draw-video batch and turns them
 * into the caller's FeedAdListener events. Per-ad events (clicks, shows, video progress and per-ad
 * errors) are logged, some are reported, and all are forwarded to the UI thread while the activity
 * is active. Load results go into the batch-wide loadedAds map. Whichever pair completes that map
 * gathers every pair's views in request order through AdManager.collectInOrder and delivers them
 * once, or destroys them when the activity is gone.
 */
package ads.bridge;

import android.app.Activity;
import android.util.Pair;

import java.util.List;
import java.util.Map;

import ads.bridge.AdManager.FeedAdListener;
import ads.bridge.AdManager.FeedAdView;
import sdk.model.AdConfig.AdEntry;
import core.log.Logger;
import sdk.core.ReportTracker;
import sdk.util.ActivityUtils;
import sdk.vendor.DrawVideoLoader;

/**
 * 短视频广告加载监听器
 */
public class DrawVideoListener implements DrawVideoLoader.DrawVideoCallback {
    public final Activity activity;
    public final String adPosition;
    /**
     * Holds the pairs in the order they were resolved, duplicates included, and sets the order of
     * the combined result.
     */
    public final List<Pair<String, AdEntry>> adList;
    /**
     * Holds the batch-wide results per pair. A null value marks a pair whose whole load failed.
     */
    public final Map<Pair<String, AdEntry>, List<FeedAdView>> loadedAds;
    /**
     * Holds the batch's per-pair counts. Only its size, the number of distinct pairs, is read
     * here, to detect when the batch is complete.
     */
    public final Map<Pair<String, AdEntry>, Integer> expectedAds;
    public final AdManager manager;
    /**
     * The vendor name and ad entry that this listener's load was issued for.
     */
    public final Pair<String, AdEntry> vendorPair;
    public final FeedAdListener listener;
    /**
     * Click counts per ad id for this pair, which drive the click warning.
     */
    public final Map<String, Integer> clickCounts;

    public DrawVideoListener(AdManager manager, Pair<String, AdEntry> vendorPair, String adPosition,
                             Map<Pair<String, AdEntry>, List<FeedAdView>> loadedAds,
                             Map<Pair<String, AdEntry>, Integer> expectedAds,
                             List<Pair<String, AdEntry>> adList, Activity activity, FeedAdListener listener, Map<String, Integer> clickCounts) {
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
        // The first click on an ad stores 1 and the second stores 2; the new count is passed to
        // AdManager.showClickWarning.
        this.clickCounts.put(adId, this.clickCounts.get(adId) != null ? 1 + this.clickCounts.get(adId) : 1);
        AdManager.showClickWarning(this.manager, this.activity, this.clickCounts.get(adId));
        Logger.i("adsdk", "DrawVideoAd onAdClick");
        ReportTracker.getInstance().report(adId, "draw_video", this.adPosition, this.vendorPair.first, this.vendorPair.second.getUnitId(), 2, 0, null);
        if (ActivityUtils.isActive(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    DrawVideoListener.this.listener.onAdClick(adId);
                }
            });
        }
    }

    @Override
    public void onAdLoad(List<FeedAdView> list) {
        Logger.i("adsdk", "DrawVideoAd onAdLoad: " + this.vendorPair.first + " " + list.size());
        ReportTracker.getInstance().report(null, "draw_video", this.adPosition, this.vendorPair.first, this.vendorPair.second.getUnitId(), 6, 0, null);
        // Example: with two distinct pairs, the first pair to load leaves the map at size 1 and
        // waits. The second pair brings it to 2 and triggers collection.
        this.loadedAds.put(this.vendorPair, list);
        if (this.loadedAds.size() == this.expectedAds.size()) {
            final List<FeedAdView> bindAds = AdManager.collectInOrder(this.manager, this.adList, this.loadedAds);
            if (ActivityUtils.isActive(this.activity)) {
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        DrawVideoListener.this.listener.onAdLoad(bindAds);
                    }
                });
                return;
            }
            // With the activity gone, no one can receive the views, so they are destroyed here
            // instead of being left alive.
            for (FeedAdView feedAdItem : bindAds) {
                feedAdItem.destroy();
            }
        }
    }

    @Override
    public void onAdShow(final String adId) {
        Logger.i("adsdk", "DrawVideoAd onAdShow");
        ReportTracker.getInstance().report(adId, "draw_video", this.adPosition, this.vendorPair.first, this.vendorPair.second.getUnitId(), 1, 0, null);
        if (ActivityUtils.isActive(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    DrawVideoListener.this.listener.onAdShow(adId);
                }
            });
        }
    }

    @Override
    public void onError(final String adId, final int code, String description) {
        final String fixedMsg = AdManager.normalizeAdName(this.manager, description);
        Logger.i("adsdk", "DrawVideoAd onError: " + this.vendorPair.first + " code=" + code + ", message=" + fixedMsg);
        // The raw vendor description goes to recordLoadResult and to the report; only the log and
        // the listener get the normalized text.
        AdManager.recordLoadResult(this.manager, "draw_video", this.vendorPair.second, adId, code, description);
        ReportTracker.getInstance().report(adId, "draw_video", this.adPosition, this.vendorPair.first, this.vendorPair.second.getUnitId(), 4, code, description);
        // A null ad id means the whole load for this pair failed, so it counts toward completion.
        // An error with an ad id concerns a single ad and is only forwarded.
        if (adId == null) {
            // Storing null still adds the key, so the size check below treats the failed pair as
            // finished.
            this.loadedAds.put(this.vendorPair, null);
            if (this.loadedAds.size() == this.expectedAds.size()) {
                final List<FeedAdView> bindAds = AdManager.collectInOrder(this.manager, this.adList, this.loadedAds);
                if (ActivityUtils.isActive(this.activity)) {
                    this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // An empty collected list is reported as an error with this pair's
                            // code and message. Otherwise the collected views are delivered as a
                            // load.
                            if (!bindAds.isEmpty()) {
                                DrawVideoListener.this.listener.onAdLoad(bindAds);
                            } else {
                                DrawVideoListener.this.listener.onError(null, code, fixedMsg);
                            }
                        }
                    });
                    return;
                }
                // With the activity gone the views from other pairs are destroyed, as on load.
                for (FeedAdView feedAdItem : bindAds) {
                    feedAdItem.destroy();
                }
                return;
            }
            return;
        }
        if (ActivityUtils.isActive(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    DrawVideoListener.this.listener.onError(adId, code, fixedMsg);
                }
            });
        }
    }

    @Override
    public void onVideoComplete(final String adId) {
        Logger.i("adsdk", "DrawVideoAd onVideoComplete");
        ReportTracker.getInstance().report(adId, "draw_video", this.adPosition, this.vendorPair.first, this.vendorPair.second.getUnitId(), 5, 0, null);
        if (ActivityUtils.isActive(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    DrawVideoListener.this.listener.onVideoComplete(adId);
                }
            });
        }
    }

    @Override
    public void onVideoPause(final String adId) {
        // Video pause, resume and start are only logged and forwarded, not reported.
        Logger.i("adsdk", "DrawVideoAd onVideoPause");
        if (ActivityUtils.isActive(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    DrawVideoListener.this.listener.onVideoPause(adId);
                }
            });
        }
    }

    @Override
    public void onVideoResume(final String adId) {
        Logger.i("adsdk", "DrawVideoAd onVideoResume");
        if (ActivityUtils.isActive(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    DrawVideoListener.this.listener.onVideoResume(adId);
                }
            });
        }
    }

    @Override
    public void onVideoStart(final String adId) {
        Logger.i("adsdk", "DrawVideoAd onVideoStart");
        if (ActivityUtils.isActive(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    DrawVideoListener.this.listener.onVideoStart(adId);
                }
            });
        }
    }
}
