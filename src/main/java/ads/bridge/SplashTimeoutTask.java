/*
 * Marks a splash load as finished when time runs out, so SplashAdListener then ignores later
 * events apart from reporting. It passes error -10005 to the listener if the activity is alive,
 * calling onError directly rather than through runOnUiThread.
 */
package ads.bridge;

import android.app.Activity;

import core.log.Logger;
import sdk.util.ActivityUtils;

public class SplashTimeoutTask implements Runnable {
    public final boolean[] finished;
    public final AdManager.SplashListener listener;
    public final Activity activity;
    public final String slotId;

    public SplashTimeoutTask(boolean[] finished, AdManager.SplashListener listener,
                      Activity activity, String slotId) {
        this.finished = finished;
        this.listener = listener;
        this.activity = activity;
        this.slotId = slotId;
    }

    @Override
    public void run() {
        Logger.d("adsdk", "SplashAd timeout");
        finished[0] = true;
        if (listener != null && ActivityUtils.isAlive(activity)) {
            listener.onError(slotId, -10005, "加载广告超时");
        }
    }
}
