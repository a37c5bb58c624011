/*
 * Built by WebBridge.showZyAdRewardVideo and run on the UI thread, it starts loading a reward
 * video through AdManager and lets a RewardListener report the video's events through this task's
 * callback.
 */
package app.bridge;

import android.app.Activity;

import ad.core.AdManager;
import jsbridge.callback.JsCallback;

public class RewardTask implements Runnable {

    public final Activity context;
    public final JsCallback<String> callback;
    public RewardTask(WebBridge bridge, Activity context, JsCallback<String> callback) {
        this.context=context;
        this.callback=callback;
    }

    @Override
    public void run() {
        AdManager.loadRewardVideo(context,new RewardListener(this));
    }

}
