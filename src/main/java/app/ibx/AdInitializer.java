/*
 * Copies three string resources into IbxConfig's static fields; it must run before anything reads
 * those keys, or they keep their initial values.
 */
package app.ibx;

import android.app.Application;

import com.huanbao.shop.R;

import app.webbridge.IbxConfig;

/**
 * Gives the IBX module its keys from the settings.
 */
public class AdInitializer {

    public static void init(Application app) {
        IbxConfig.egid = app.getString(R.string.ibx_egid);
        IbxConfig.busId = app.getString(R.string.ibx_bus_id);
        IbxConfig.key = app.getString(R.string.ibx_key);
    }
}
