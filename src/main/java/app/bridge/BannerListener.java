/*
 * Turns the ad SDK's banner callbacks into JSON strings and sends them to the web page through the
 * callback of the BannerTask that created this listener. Each event builds a fresh object with a
 * fixed numeric code and the event name. For example, onAdShow sends
 * {"code":200,"event":"onAdShow"}, a click sends 210, a close sends 220 and an error sends 300.
 */
package app.bridge;

import ad.core.BannerCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerListener implements BannerCallback {
    /**
     * Only the task's callback is read, so the task and this listener answer the same page
     * callback, once per event in the order the SDK fires them.
     */
    private final BannerTask task;

    public BannerListener(BannerTask bannerTask) {
        this.task=bannerTask;
    }

    @Override
    public void onAdClick() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", 210);
            object.put("event", "onAdClick");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.callback.complete(object.toString());
    }

    @Override
    public void onAdClose() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", 220);
            object.put("event", "onAdClose");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.callback.complete(object.toString());
    }

    @Override
    public void onAdShow() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", 200);
            object.put("event", "onAdShow");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.callback.complete(object.toString());
    }

    @Override
    public void onError(String msg) {

        JSONObject object = new JSONObject();
        try {
            object.put("code", 300);
            object.put("event", "onError");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.callback.complete(object.toString());
    }
}
