/*
 * Receives banner callbacks from the vendor loader for one slot and reports load, show, click and
 * error to ReportTracker with the slot, position, vendor and unit id. Each UI-facing step runs
 * through activity.runOnUiThread and only while ActivityUtils.isAlive(activity) holds. A
 * successful load hands the banner view to WebBridge.bannerAds, or destroys it if the activity is
 * gone. The clicked array is one element shared by reference with the creator: a show resets it
 * and each click raises it, and AdManager.showClickWarning receives the running count. A close
 * ends the JS call with complete rather than sendEvent.
 */
package ads.bridge;

import android.app.Activity;

import app.bridge.WebBridge;

import sdk.model.AdConfig.AdEntry;
import sdk.vendor.DrawVideoLoader;
import core.log.Logger;
import sdk.core.ReportTracker;
import sdk.util.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards banner events to the callback as JSON strings with the fields "id" (slotId) and "event".
 * Errors are passed through onError instead.
 */
public class BannerAdListener implements DrawVideoLoader.BannerCallback {
    public final AdManager loader;
    public final String slotId;
    public final String posId;
    public final AdEntry adSource;
    public final Activity activity;
    public final AdManager.AdEventListener callback;
    /**
     * One-element array so that the click count is shared with the code that built this listener
     * rather than copied into it.
     */
    public final int[] clicked;

    public BannerAdListener(AdManager loader, String slotId, String posId, AdEntry adSource, Activity activity, AdManager.AdEventListener callback, int[] clicked) {
        this.loader = loader;
        this.slotId = slotId;
        this.posId = posId;
        this.adSource = adSource;
        this.activity = activity;
        this.callback = callback;
        this.clicked = clicked;
    }

    @Override
    public void onAdLoad(AdManager.BannerAdView ad) {
        Logger.d("adsdk", "BannerAd onAdLoad");
        ReportTracker.getInstance().report(slotId, "banner", posId,
                adSource.getVendor(), adSource.getUnitId(), 6, 0, null);
        // A dead activity gets the banner destroyed. A live activity with a null callback leaves
        // the banner neither stored nor destroyed.
        if (ActivityUtils.isAlive(activity)) {
            if (callback != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback must be a WebBridge.BannerEventListener; any other AdEventListener
                        // throws ClassCastException on this UI-thread task.
                        WebBridge.BannerEventListener jsCallback = (WebBridge.BannerEventListener) callback;
                        JSONObject object = new JSONObject();
                        try {
                            object.put("id", slotId);
                            object.put("event", "onAdLoad");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsCallback.callback.sendEvent(object.toString());
                        // The refresh interval is set only after the JS side has received
                        // onAdLoad, and only on the UI thread.
                        ad.setRefreshInterval(30);
                        // put replaces any banner already stored under the same jsCallback.unitId
                        // key.
                        WebBridge.bannerAds.put(jsCallback.unitId, ad);
                    }
                });
            }
        } else {
            ad.destroy();
        }
    }

    @Override
    public void onAdShow() {
        // Resetting on show makes the warning count clicks since the latest show: show, click,
        // click passes 1 and then 2 to showClickWarning.
        clicked[0] = 0;
        Logger.d("adsdk", "BannerAd onAdShow");
        ReportTracker.getInstance().report(slotId, "banner", posId,
                adSource.getVendor(), adSource.getUnitId(), 1, 0, null);
        if (callback != null && ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebBridge.BannerEventListener jsCallback = (WebBridge.BannerEventListener) callback;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id", slotId);
                        object.put("event", "onAdShow");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsCallback.callback.sendEvent(object.toString());
                }
            });
        }
    }

    @Override
    public void onAdClick() {
        clicked[0]++;
        // The count is raised before this call, so the first click after a show passes 1.
        AdManager.showClickWarning(loader, activity, clicked[0]);
        Logger.d("adsdk", "BannerAd onAdClick");
        ReportTracker.getInstance().report(slotId, "banner", posId,
                adSource.getVendor(), adSource.getUnitId(), 2, 0, null);
        if (callback != null && ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebBridge.BannerEventListener jsCallback = (WebBridge.BannerEventListener) callback;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id", slotId);
                        object.put("event", "onAdClick");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsCallback.callback.sendEvent(object.toString());
                }
            });
        }
    }

    @Override
    public void onAdClose() {
        // Close is logged but, unlike the other events, not reported to ReportTracker.
        Logger.d("adsdk", "BannerAd onAdClose");
        if (callback != null && ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebBridge.BannerEventListener jsCallback = (WebBridge.BannerEventListener) callback;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id", slotId);
                        object.put("event", "onAdClose");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // complete is used instead of sendEvent, so close is the event that finishes
                    // the JS callback.
                    jsCallback.callback.complete(object.toString());
                }
            });
        }
    }

    @Override
    public void onError(int code, String message) {
        // The normalized message goes to the log and to the callback, while recordLoadResult and
        // ReportTracker receive the raw message.
        String normalizedMessage = AdManager.normalizeAdName(loader, message);
        Logger.d("adsdk", "BannerAd onError: code=" + code + ", message=" + normalizedMessage);
        AdManager.recordLoadResult(loader, "banner", adSource, slotId, code, message);
        ReportTracker.getInstance().report(slotId, "banner", posId,
                adSource.getVendor(), adSource.getUnitId(), 4, code, message);
        if (callback != null && ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Errors go through the plain AdEventListener.onError, so this path needs no
                    // cast to WebBridge.BannerEventListener.
                    callback.onError(slotId, code, normalizedMessage);
                }
            });
        }
    }
}
