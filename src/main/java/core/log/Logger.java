package core.log;

import android.util.Log;

/**
 * The SDKs' log: messages below the set level (android.util.Log priorities) are dropped.
 */
public class Logger {

    public static int level = Log.DEBUG;

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (level <= Log.DEBUG) Log.d(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (level <= Log.ERROR) Log.e(tag, msg, t);
    }
}
