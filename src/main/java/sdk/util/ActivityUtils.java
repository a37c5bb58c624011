/*
 * Null-safe lifecycle checks: a null activity is neither alive nor active, and isActive also
 * rejects an activity that is finishing.
 */
package sdk.util;

import android.app.Activity;

public class ActivityUtils {

    /**
     * Not yet destroyed.
     */
    public static boolean isAlive(Activity activity) {
        // The short-circuit keeps isDestroyed from being called on null.
        return activity != null && !activity.isDestroyed();
    }

    /**
     * Alive and not finishing.
     */
    public static boolean isActive(Activity activity) {
        return isAlive(activity) && !activity.isFinishing();
    }
}
