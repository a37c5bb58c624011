/*
 * Handles splash callbacks for one load attempt. It shares the one-element arrays loading,
 * finished and clickCount with the code that started the load and with the timeout task. Show,
 * click and error are reported to ReportTracker first. If finished[0] has been set by the timeout,
 * the event stops there. Otherwise it removes the timeout runnable from loader.mainHandler. A
 * dismiss moves SplashActivity to its next screen. An error either starts a fresh load through
 * AdManager.loadSplashAd with one fewer retry, or passes the normalized error to the listener.
 */
package ads.bridge;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.huanbao.shop.SplashActivity;

import sdk.model.AdConfig.AdEntry;
import sdk.vendor.DrawVideoLoader;
import core.log.Logger;
import sdk.core.ReportTracker;
import sdk.util.ActivityUtils;
import sdk.util.AdUtils;

/**
 * 开屏广告回调。
 */
public class SplashAdListener implements DrawVideoLoader.Callback {
    public final AdManager loader;
    /**
     * True while a request is outstanding. Every event clears it, and onError retries only while
     * it is still set.
     */
    public final boolean[] loading;
    public final String slotId;
    public final String posId;
    public final AdEntry adSource;
    /**
     * Set by the timeout task. Once true, events here still log and report but take no further
     * action.
     */
    public final boolean[] finished;
    public final Runnable timeoutRunnable;
    public final AdManager.SplashListener listener;
    public final Activity activity;
    public final int[] clickCount;
    /**
     * A retry happens only while this is above 1. For example, 3 allows two more attempts: 3, then
     * 2, then 1, which stops.
     */
    public final int retryCount;
    public final long retryDeadline;
    public final ViewGroup container;
    public final long deadline;

    public SplashAdListener(AdManager loader, boolean[] loading, String slotId,
                            String posId, AdEntry adSource, boolean[] finished,
                            Runnable timeoutRunnable, AdManager.SplashListener listener,
                            Activity activity, int[] clickCount, int retryCount,
                            long retryDeadline, ViewGroup container, long deadline) {
        this.loader = loader;
        this.loading = loading;
        this.slotId = slotId;
        this.posId = posId;
        this.adSource = adSource;
        this.finished = finished;
        this.timeoutRunnable = timeoutRunnable;
        this.listener = listener;
        this.activity = activity;
        this.clickCount = clickCount;
        this.retryCount = retryCount;
        this.retryDeadline = retryDeadline;
        this.container = container;
        this.deadline = deadline;
    }

    @Override
    public void onAdShow() {
        Logger.d("adsdk", "SplashAd onAdShow");
        // Cleared before the finished check, so an event arriving after the timeout still marks
        // the request as done.
        loading[0] = false;
        ReportTracker.getInstance().report(slotId, "splash", posId,
                adSource.getVendor(), adSource.getUnitId(), 1, 0, null);
        if (finished[0]) return;
        // Cancels the pending timeout so it cannot report an error once the ad is showing.
        loader.mainHandler.removeCallbacks(timeoutRunnable);
        if (listener != null && ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(SplashActivity.TAG, "SplashAd onAdShow");
                }
            });
        }
    }

    @Override
    public void onAdClick() {
        // Pre-increment, so the first click passes 1. This counter is never reset here.
        AdManager.showClickWarning(loader, activity, ++clickCount[0]);
        Logger.d("adsdk", "SplashAd onAdClick");
        loading[0] = false;
        ReportTracker.getInstance().report(slotId, "splash", posId,
                adSource.getVendor(), adSource.getUnitId(), 2, 0, null);
        if (finished[0]) return;
        loader.mainHandler.removeCallbacks(timeoutRunnable);
        if (listener != null && ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(SplashActivity.TAG, "SplashAd onAdClick");
                }
            });
        }
    }

    @Override
    public void onAdDismiss() {
        // Dismiss is not reported to ReportTracker.
        Logger.d("adsdk", "SplashAd onAdDismiss");
        loading[0] = false;
        if (finished[0]) return;
        loader.mainHandler.removeCallbacks(timeoutRunnable);
        if (listener != null && ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(SplashActivity.TAG, "SplashAd onAdDismiss");
                    // The listener must be a SplashActivity.SplashActivityListener. Any other
                    // SplashListener throws ClassCastException in this UI-thread task.
                    SplashActivity splashActivity = ((SplashActivity.SplashActivityListener) listener).activity;
                    // The hasJumped guard keeps jumpNext from running again if the activity has
                    // already moved on.
                    if (!splashActivity.hasJumped) {
                        splashActivity.jumpNext();
                    }
                }
            });
        }
    }

    @Override
    public void onError(int code, String message) {
        String normalizedMessage = AdManager.normalizeAdName(loader, message);
        Logger.d("adsdk", "SplashAd onError: code=" + code + ", message=" + normalizedMessage);
        AdManager.recordLoadResult(loader, "splash", adSource, slotId, code, message);
        ReportTracker.getInstance().report(slotId, "splash", posId,
                adSource.getVendor(), adSource.getUnitId(), 4, code, message);
        if (finished[0]) return;
        loader.mainHandler.removeCallbacks(timeoutRunnable);

        // 仍可重试且未超过截止时间时，换新请求重新加载
        if (loading[0] && retryCount > 1 && System.currentTimeMillis() < retryDeadline) {
            loading[0] = false;
            // The same deadline and retryDeadline are passed on, so retries never widen the time
            // window; only the count drops.
            AdManager.loadSplashAd(loader, activity, AdUtils.newRequestId(), posId, container, deadline,
                    listener, retryCount - 1, retryDeadline);
        } else if (listener != null && ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(slotId, code, normalizedMessage);
                }
            });
        }
    }
}
