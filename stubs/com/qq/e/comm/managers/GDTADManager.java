package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for network G's SDK (com.qq.e): the network, started with the app's id.
 */
public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return appId != null && !appId.isEmpty();
    }

    /** Why the network has no ad for this unit, or null: it needs the app's id and the unit's id. */
    public AdError refusal(String posId) {
        if (appId == null || appId.isEmpty()) {
            return new AdError(2001, "not initialised");
        }
        return posId == null || posId.isEmpty() ? new AdError(5004, "no ad for empty pos id") : null;
    }
}
