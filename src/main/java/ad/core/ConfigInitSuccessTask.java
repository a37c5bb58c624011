/*
 * Runs on the main handler after ConfigFetchTask parses a fresh config, starting both SDKs and
 * reporting any failure to the fetch's callback.
 */
package ad.core;

import android.util.Log;

public class ConfigInitSuccessTask implements Runnable {
    public final ConfigFetchTask outer;

    public ConfigInitSuccessTask(ConfigFetchTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        AdManager.initCsj(outer.callback);
        AdManager.initGdt(outer.app, outer.callback);
        Log.e("---------", "zy init onSuccess");
    }
}
