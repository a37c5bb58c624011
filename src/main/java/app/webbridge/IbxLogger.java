/*
 * Writes warnings to the platform log under the tag IBX.
 */
package app.webbridge;

import android.util.Log;

public class IbxLogger {

    public static void warn(String message) {
        Log.w("IBX", message);
    }
}
