/*
 * Forwards the ad dialog's show, click and error events to the page as JSON through the
 * DialogTask's callback: code 200 for show, 210 for click and 300 for error.
 */
package app.bridge;

import ad.core.AdDialogListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogListener implements AdDialogListener {
    public final DialogTask dialogTask;

    public DialogListener(DialogTask dialogTask) {
        this.dialogTask=dialogTask;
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
        dialogTask.callback.complete(object.toString());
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
        dialogTask.callback.complete(object.toString());
    }

    @Override
    public void onError(String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", 300);
            // The SDK message is appended to the event name rather than stored under its own key,
            // so a null msg yields the event "onError msg = null" through string concatenation.
            object.put("event", "onError "+"msg = "+ msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialogTask.callback.complete(object.toString());
    }
}
