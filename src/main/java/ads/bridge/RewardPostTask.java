/*
 * Last step of reward delivery: reaches the RewardVideoListener through the dispatch task and
 * sends {"id": slotId, "event": "onReward"} through the forwarder's callback. Like the other
 * reward tasks, it needs the listener to be an AdCloseErrorForwarder.
 */
package ads.bridge;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.AdCloseErrorForwarder;

public class RewardPostTask implements Runnable {

    public final RewardDispatchTask dispatchTask;

    public RewardPostTask(RewardDispatchTask dispatchTask) {
        this.dispatchTask = dispatchTask;
    }

    @Override
    public void run() {
        RewardVideoListener owner = dispatchTask.owner;
        AdCloseErrorForwarder forwarder = (AdCloseErrorForwarder) owner.listener;
        JSONObject object = new JSONObject();
        try {
            object.put("id", owner.slotId);
            object.put("event", "onReward");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        forwarder.callback.sendEvent(object.toString());
    }
}
