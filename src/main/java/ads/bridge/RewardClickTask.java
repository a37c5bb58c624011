/*
 * Sends the app a JSON event {"id": slotId, "event": "onAdClick"} through the forwarder's
 * callback; the listener must be an AdCloseErrorForwarder, or the cast fails.
 */
package ads.bridge;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.AdCloseErrorForwarder;

public class RewardClickTask implements Runnable {

    public final RewardVideoListener owner;

    public RewardClickTask(RewardVideoListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AdCloseErrorForwarder forwarder = (AdCloseErrorForwarder) owner.listener;
        JSONObject object = new JSONObject();
        try {
            object.put("id", owner.slotId);
            object.put("event", "onAdClick");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        forwarder.callback.sendEvent(object.toString());
    }
}
