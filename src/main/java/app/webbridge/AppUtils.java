/*
 * Holds process-wide static state and small helpers used across the app. appContext and
 * currentVideoPlayer are plain static fields that callers set and clear themselves. All preference
 * helpers open a private SharedPreferences file: the String and long getters always use PREFS,
 * while the int getter and putPref take a file name. hashString hands its digest to bytesToHex to
 * get lowercase hex.
 */
package app.webbridge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.widget.Toast;

import com.mob.newssdk.libraries.ydvd.YdVideoPlayer;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The app's shared helpers: its context, preferences, hashes and the last toast shown.
 */
public class AppUtils {
    /**
     * Preference file that the form without a file name reads.
     */
    public static final String PREFS = "bloom_ad";

    /**
     * Set by the Application when it starts.
     */
    public static Context appContext;

    /**
     * Held weakly so a stored toast doesn't keep its context alive; get() may return null once it
     * is collected.
     */
    public static WeakReference<Toast> lastToast;

    /**
     * The video player that started playing last; the shared MediaPlayer's callbacks go to it.
     */
    public static YdVideoPlayer currentVideoPlayer;

    public static YdVideoPlayer getCurrentVideoPlayer() {
        return currentVideoPlayer;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Checks only the given context's own grant of the permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static SharedPreferences prefs(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Always reads PREFS, whatever file putPref wrote to, so values meant for this getter must be
     * put with PREFS as the file.
     */
    public static String getPrefString(Context context, String key, String def) {
        return prefs(PREFS, context).getString(key, def);
    }

    public static long getPrefLong(Context context, String key, long def) {
        return prefs(PREFS, context).getLong(key, def);
    }

    public static int getPrefInt(String file, Context context, String key, int def) {
        return prefs(file, context).getInt(key, def);
    }

    /**
     * Integers and Longs keep their type. Anything else, booleans and null included, is saved as
     * its String.valueOf text; null becomes the string "null". Read such keys back only with a
     * String getter.
     */
    public static void putPref(String file, Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file, context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk later, but a read right after already sees the new value.
        editor.apply();
    }

    /**
     * MD5 of the text in lower-case hex.
     */
    public static String hashString(String text) {
        // Any exception, such as a null text, returns null instead of throwing, so callers must
        // handle a null hash.
        try {
            return bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        // Two hex digits per byte; masking with 0xff turns the signed byte into 0..255, e.g. -1
        // becomes 255 and prints as "ff".
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The tag an ad container gets when it is first seen.
     */
    public static String encodeTag(String text) {
        // NO_WRAP keeps the result on one line with no trailing newline; the '=' padding is kept.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Timed animations (the article's countdown) run at their real duration even when the
     * system's animator scale is off.
     */
    public static void resetDurationScale() {
        // The scale is static and shared by every value animator in the process, so all later
        // animations run at their nominal duration, not just the countdown.
        ValueAnimator.setDurationScale(1.0f);
    }
}
