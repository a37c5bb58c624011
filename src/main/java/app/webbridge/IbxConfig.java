/*
 * Plain static fields with no synchronization; AdInitializer fills egid, busId and key from
 * resources.
 */
package app.webbridge;

import android.app.Application;

/**
 * What openIBX hands the IBX module: the app, its keys and the user.
 */
public class IbxConfig {
    public static Application application;
    public static String egid = "";
    public static String targetId = "";
    public static String imei = "";
    public static String busId = "";
    public static String key = "";
}
