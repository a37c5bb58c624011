/*
 * Only a reversible encoding with no key: Base64 decoding gives the text back.
 */
package com.mob.adsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the report payload that the report endpoint reads: Base64 of its UTF-8 bytes.
 */
public class ReportCipher {

    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
