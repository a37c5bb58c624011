/*
 * Derives device identifiers and caches them in static fields, computing a value again while it is
 * still empty. The unique id is read from storage, or else hashed from the random id, the Android
 * ID and the build serial, then saved. The IMEI falls back to that unique id. The random id is the
 * telephony device id when permission allows, otherwise 16 random bytes in hex, and the hashed id
 * is a hash of it.
 */
package util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.webbridge.AppUtils;

import core.util.DensityUtil;

import java.util.Random;

/**
 *  设备Id 工具类
 */
public class DeviceIdUtils {
    public static String uniqueId;
    public static String androidId;
    public static String imei;
    public static String randomId;
    public static String hashedId;

    /**
     * @return 获取唯一id
     */
    public static String getUniqueId() {
        // A stored id is loaded first, so the value stays the same across process restarts once it
        // has been saved.
        if (TextUtils.isEmpty(uniqueId)) {
            String id = DensityUtil.readUniqueId();
            if (TextUtils.isEmpty(id)) {
                // getRandomId may return random bytes, so the result is saved and later reads
                // return it, not a fresh value.
                id = AppUtils.hashString(getRandomId() + getAndroidId() + Build.SERIAL);
                uniqueId = id;
                DensityUtil.saveUniqueId(id);
            } else {
                uniqueId = id;
            }
        }
        return uniqueId;
    }

    /**
     * @return 获取 ANDROID_ID
     */
    public static String getAndroidId() {
        // Cached, return the value
        try {
            // If the lookup throws, the trace is printed and the cached value, possibly null, is
            // returned; the next call tries again.
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(AppUtils.appContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * IMEI号获取，需要READ_PHONE_STATE权限
     *
     * @return IMEI号，获取不到时为设备唯一号
     */
    @SuppressLint("MissingPermission")
    public static String getImei() {
        try {
            // Once a non-empty value is cached, the permission check and the telephony lookup are
            // skipped.
            if (TextUtils.isEmpty(imei)) {
                //仅获取不申请
                if (AppUtils.hasPermission(AppUtils.appContext, Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager tm = (TelephonyManager) AppUtils.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getDeviceId();
                }
                //备份处理： IMEI为空直接获取设备唯一号
                if (TextUtils.isEmpty(imei)) {
                    imei = getUniqueId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //备份处理： 异常直接获取设备唯一号
            if (TextUtils.isEmpty(imei)) {
                imei = getUniqueId();
            }
        }
        return imei;
    }

    /**
     * 设备user Id相关
     *
     * @return 设备Id的哈希
     */
    public static String getHashedId() {
        // This checks for null, not empty, so the hash is built once per process from the first
        // value getRandomId returns.
        if (hashedId == null) {
            hashedId = AppUtils.hashString(getRandomId());
        }
        return hashedId;
    }

    @SuppressLint("MissingPermission")
    public static String getRandomId() {
        //仅获取不申请
        try {
            // The telephony id is tried only while nothing is cached and the phone-state
            // permission is held; an exception falls through to the random fallback.
            if (TextUtils.isEmpty(randomId)
                    && AppUtils.hasPermission(AppUtils.appContext, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) AppUtils.appContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                randomId = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //统一生成
        if (TextUtils.isEmpty(randomId)) {
            // This value lives only in the static field, so each new process makes a different
            // one.
            byte[] v = new byte[16];
            new Random().nextBytes(v);
            randomId = AppUtils.bytesToHex(v);
        }
        return randomId;
    }
}
