package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the device-id SDK's library loader (com.bun.miitmdid): nothing to load here.
 */
public class JLibrary {

    /**
     * Empty in this stub, while the real SDK's InitEntry sets up its library before use.
     */
    public static void InitEntry(Context context) {
    }
}
