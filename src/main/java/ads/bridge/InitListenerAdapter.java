/*
 * Bridges the config fetch to a waiting request: on success it marks the SDK ready and runs the
 * queued task, and on failure it reports -10000 to the listener, as long as any Activity context
 * is still alive.
 */
package ads.bridge;

import android.app.Activity;
import android.content.Context;

import core.log.Logger;
import sdk.util.ActivityUtils;
import sdk.util.SdkState;

public class InitListenerAdapter implements AdManager.InitCallback {

    public final Runnable runnable;

    public final Context context;
    public final String slotId;
    public final AdManager.ErrorListener listener;

    public InitListenerAdapter(Runnable runnable, AdManager.ErrorListener listener, Context context, String slotId) {
        this.runnable = runnable;
        this.listener = listener;
        this.context = context;
        this.slotId = slotId;
    }

    @Override
    public void onSuccess() {
        // markReady runs before the task, so the task sees the SDK as ready.
        SdkState.markReady();
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void onFailure() {
        Logger.e(AdManager.TAG, "拉取配置失败");
        // A non-Activity context, such as the application context, always receives the error; an
        // Activity receives it only while alive.
        if (listener != null && (!(context instanceof Activity) || ActivityUtils.isAlive((Activity) context))) {
            listener.onError(slotId, -10000, "拉取配置失败");
        }
    }
}
