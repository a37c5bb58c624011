/*
 * Adapts a vendor's draw-entry callbacks to the caller's NativeAdListener. Each event is first
 * logged and reported to ReportTracker with the slot, position, vendor and unit id, whatever the
 * activity state. It is then posted to the UI thread only when the activity is active and a
 * listener exists.
 */
package ads.bridge;

import android.app.Activity;
import android.view.ViewGroup;

import ads.bridge.AdManager.NativeAdListener;
import ads.bridge.AdManager.NativeAdView;
import sdk.model.AdConfig.AdEntry;
import core.log.Logger;
import sdk.core.ReportTracker;
import sdk.util.ActivityUtils;
import sdk.vendor.DrawVideoLoader;

/**
 * 短视频入口广告监听器
 */
public class DrawVideoEntryListener implements DrawVideoLoader.DrawEntryCallback {
    /**
     * 当前活跃的Activity
     */
    public final Activity activity;
    /**
     * 广告位标识字符串
     */
    public final String adPosition;
    /**
     * 广告项对象
     */
    public final AdEntry ad;
    /**
     * 原生广告监听器
     */
    public final NativeAdListener listener;
    /**
     * 广告管理器实例
     */
    public final AdManager manager;
    /**
     * 槽位ID
     */
    public final String slotId;

    public DrawVideoEntryListener(AdManager manager, String slotId, String adPosition, AdEntry ad, Activity activity, NativeAdListener listener) {
        this.manager = manager;
        this.slotId = slotId;
        this.adPosition = adPosition;
        this.ad = ad;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 广告加载完成回调
     */
    @Override
    public void onAdLoad(final AdManager.NativeAdView view) {
        Logger.i("adsdk", "DrawVideoEntry onLoad");
        // Reporting happens before the activity check, so a load is recorded even when its result
        // is then dropped.
        ReportTracker.getInstance().report(this.slotId, "draw_entry", this.adPosition, this.ad.getVendor(), this.ad.getUnitId(), 6, 0, null);
        // When the activity is not active, the vendor view is neither delivered nor destroyed
        // here.
        if (ActivityUtils.isActive(this.activity) && this.listener != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The vendor view is wrapped so that the caller sees the slot id as its id,
                    // while rendering is delegated to the vendor view.
                    listener.onLoad(slotId, new NativeAdView() {
                        @Override
                        public String getId() {
                            return slotId;
                        }

                        @Override
                        public void render(ViewGroup viewGroup) {
                            view.render(viewGroup);
                        }
                    });
                }
            });
        }
    }

    /**
     * 广告加载失败回调
     */
    @Override
    public void onError(final int code, String msg) {
        // The normalized message goes to the log and the listener, while the report receives the
        // raw vendor message.
        final String fixedMsg = AdManager.normalizeAdName(this.manager, msg);
        Logger.i("adsdk", "DrawVideoEntry onError: code=" + code + ", message=" + fixedMsg);
        ReportTracker.getInstance().report(this.slotId, "draw_entry", this.adPosition, this.ad.getVendor(), this.ad.getUnitId(), 4, code, msg);
        if (this.listener != null && ActivityUtils.isActive(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(slotId, code, fixedMsg);
                }
            });
        }
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onAdClick(final int pos) {
        // The position from the vendor is forwarded unchanged. Unlike the feed and draw-video
        // listeners, this listener keeps no click count and shows no click warning.
        Logger.i("adsdk", "DrawVideoEntry onClick: pos=" + pos);
        ReportTracker.getInstance().report(this.slotId, "draw_entry", this.adPosition, this.ad.getVendor(), this.ad.getUnitId(), 2, 0, null);
        if (this.listener != null && ActivityUtils.isActive(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onClick(slotId, pos);
                }
            });
        }
    }
}
