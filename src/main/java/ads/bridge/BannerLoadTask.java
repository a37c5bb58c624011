/*
 * Runs one banner load: if the activity is active, the AdManager resolves a banner entry for the
 * position, the vendor adapter in manager.adapters loads it into the container at the given size,
 * and a BannerAdListener receives the vendor's events. Only resolution failures are reported from
 * here.
 */
package ads.bridge;

import android.app.Activity;
import android.view.ViewGroup;

import ad.error.AdException;
import ads.bridge.AdManager.AdEventListener;
import sdk.model.AdConfig.AdEntry;
import sdk.util.ActivityUtils;
import sdk.vendor.DrawVideoLoader;

/**
 * Banner广告加载任务
 */
public class BannerLoadTask implements Runnable {
    /**
     * 当前有效的Activity
     */
    public final Activity activity;
    /**
     * 广告位标识
     */
    public final String adPosition;
    /**
     * 容器视图
     */
    public final ViewGroup container;
    /**
     * 高度
     */
    public final float height;
    /**
     * 广告事件监听器
     */
    public final AdEventListener listener;
    /**
     * 广告管理器实例
     */
    public final AdManager manager;
    /**
     * 广告槽位ID
     */
    public final String slotId;
    /**
     * 宽度
     */
    public final float width;

    public BannerLoadTask(AdManager manager, Activity activity, String slotId, String adPosition, ViewGroup container, float widthDp, float heightDp, AdEventListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.slotId = slotId;
        this.adPosition = adPosition;
        this.container = container;
        this.width = widthDp;
        this.height = heightDp;
        this.listener = listener;
    }

    @Override
    public void run() {
        // When the activity is not active, nothing is loaded and the listener gets no callback at
        // all.
        if (ActivityUtils.isActive(this.activity)) {
            AdEntry entry;
            try {
                entry = this.manager.resolveAd(this.activity, "banner", this.adPosition);
            } catch (AdException e) {
                // The error is passed on the thread running this task, not the UI thread. It is
                // dropped when the listener is null or the activity is no longer active.
                if (this.listener != null && ActivityUtils.isActive(this.activity)) {
                    this.listener.onError(this.slotId, e.getCode(), e.getMessage());
                }
                return;
            }
            // The assert only runs when assertions are enabled, so resolveAd is expected to return
            // only entries whose vendor has a registered adapter.
            DrawVideoLoader loader = this.manager.adapters.get(entry.getVendor());
            assert loader != null;
            // A fresh one-element array gives this load its own mutable click count, starting at
            // zero and shared by reference with the listener.
            int[] clickCounter = {0};
            loader.loadBannerAd(this.activity, entry, this.container, this.width, this.height,
                    new BannerAdListener(this.manager, this.slotId, this.adPosition, entry, this.activity, this.listener, clickCounter));
        }
    }
}
