/*
 * Forwards ad close and error notifications from AdManager's reward listener to a JavaScript
 * callback as JSON strings. Each method builds an object with the slot id and the event name, plus
 * the code and message for errors. It then hands the string to callback.complete.
 */
package app.bridge;

import org.json.JSONException;
import org.json.JSONObject;

import ads.bridge.AdManager;
import jsbridge.callback.JsCallback;

public class AdCloseErrorForwarder implements AdManager.RewardListener {
    public final JsCallback callback;

    public AdCloseErrorForwarder(WebBridge webBridge, JsCallback callback) {
        super();
        this.callback = callback;
    }

    public void onAdClose(String slotId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", slotId);
            jsonObject.put("event", "onAdClose");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // If a put fails, the exception is only printed, and the partly filled object is still
        // sent.
        this.callback.complete(jsonObject.toString());
    }

    @Override
    public void onError(String slotId, int code, String message) {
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
