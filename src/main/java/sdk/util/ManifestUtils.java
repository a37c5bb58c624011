/*
 * Reads the app's own manifest meta-data bundle through the package manager.
 */
package sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtils {

    /**
     * The application's meta-data from the manifest, or null.
     */
    public static Bundle getMetaData(Context context) {
        try {
            // Null comes back both when the package lookup fails and when the manifest declares no
            // meta-data, so callers must check for it.
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
