/*
 * Writes one string into the private UserInfo preferences.
 */
package app.bridge.device;

import android.content.Context;

/**
 * Keeps the page's values and the device id in the "UserInfo" preferences that ReadInfo reads.
 */
public class ImeiHelper {

    public static void saveValue(Context context, String key, String value) {
        // apply saves asynchronously, so this returns before the value reaches disk.
        context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
