/*
 * Turns AdManager interstitial events into JSON strings for a JavaScript callback, each holding
 * the slot id under "id" and the event name under "event". Click, load and show go out through
 * callback.sendEvent. Close and error go through callback.complete, so the two closing events use
 * a different call from the ones reported along the way.
 */
package app.bridge;

import org.json.JSONException;
import org.json.JSONObject;

import ads.bridge.AdManager;
import jsbridge.callback.JsCallback;

public class AdEventForwarder implements AdManager.InterstitialListener {
    public final JsCallback callback;

    public AdEventForwarder(WebBridge webBridge, JsCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onAdClick(String slotId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", slotId);
            jsonObject.put("event", "onAdClick");
        } catch (JSONException jsonException) {
            // A failed put is printed and the object is still sent as far as it was filled.
            jsonException.printStackTrace();
        }
        this.callback.sendEvent(jsonObject.toString());
    }

    @Override
    public void onAdClose(String slotId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", slotId);
            jsonObject.put("event", "onAdClose");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        this.callback.complete(jsonObject.toString());
    }

    @Override
    public void onAdLoad(String slotId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", slotId);
            jsonObject.put("event", "onAdLoad");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        this.callback.sendEvent(jsonObject.toString());
    }

    @Override
    public void onAdShow(String slotId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", slotId);
            jsonObject.put("event", "onAdShow");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        this.callback.sendEvent(jsonObject.toString());
    }

    @Override
    public void onError(String slotId, int code, String message) {
        // Error payloads add the numeric code and the message to the id and event keys. A null
        // message is left out of the object by JSONObject.put rather than stored.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", slotId);
            jsonObject.put("event", "onError");
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        this.callback.complete(jsonObject.toString());
    }
}
