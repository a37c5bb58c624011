package com.bun.miitmdid.core;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the device-id SDK (com.bun.miitmdid): answers the listener at once with this
 * device's anonymous id, a random id made on first use and kept in the app's preferences.
 */
public class MdidSdkHelper {

    /**
     * Always returns 0 and gives a random id kept in preferences, while the real SDK reads the
     * device's OAID and can return error codes.
     */
    public static int InitSdk(Context context, boolean log, Listener listener) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("mdid", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        final String id = oaid;
        listener.onSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return id;
            }
        });
        return 0;
    }

    public interface Listener {
        void onSupport(boolean supported, IdSupplier supplier);
    }

    public interface IdSupplier {
        String getOAID();
    }
}
