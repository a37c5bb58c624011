/*
 * Relays reward-video events to the page through the RewardTask's callback, overriding only close,
 * reward, video-complete and error from AdListenerAdapter. Each event logs its name and completes
 * the callback with a JSON code and event name: onReward 200, onAdClose 210, onVideoComplete 220
 * and onError 300.
 */
package app.bridge;

import android.util.Log;

import ad.core.AdListenerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardListener extends AdListenerAdapter {
    private final RewardTask rewardTask;

    public RewardListener(RewardTask rewardVideoTask) {
        this.rewardTask=rewardVideoTask;
    }

    @Override
    public void onAdClose(boolean rewarded) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", 210);
            object.put("event", "onAdClose");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("---------", "onAdClose");
        // Every event completes the same callback, so one full viewing can complete it several
        // times, once per event in the order the SDK fires them.
        rewardTask.callback.complete(object.toString());
    }

    @Override
    public void onReward() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", 200);
            object.put("event", "onReward");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("---------", "onReward");
        rewardTask.callback.complete(object.toString());
    }

    @Override
    public void onVideoComplete() {
        JSONObject object = new JSONObject();
        Log.e("---------", "onVideoComplete");
        try {
            object.put("code", 220);
            object.put("event", "onVideoComplete");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        rewardTask.callback.complete(object.toString());
    }

    @Override
    public void onError(String msg) {
        JSONObject object = new JSONObject();
        Log.e("-----------------", "onError "+"msg "+msg);
        try {
            object.put("code", 300);
            // The SDK message is folded into the event name, so an error "no fill" becomes the
            // event "onError msg no fill".
            object.put("event", "onError "+"msg "+msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        rewardTask.callback.complete(object.toString());
    }
}
