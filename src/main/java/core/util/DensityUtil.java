package core.util;

import app.webbridge.AppUtils;

/**
 * Keeps the device's unique id in the app's preferences, so it outlives the process.
 */
public class DensityUtil {
    private static final String KEY_UNIQUE_ID = "uniqueId";

    public static String readUniqueId() {
        return AppUtils.getPrefString(AppUtils.appContext, KEY_UNIQUE_ID, null);
    }

    public static void saveUniqueId(String id) {
        AppUtils.putPref(AppUtils.PREFS, AppUtils.appContext, KEY_UNIQUE_ID, id);
    }
}
