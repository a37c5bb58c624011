package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for network T's SDK (com.bytedance.sdk.openadsdk): the started network.
 */
public class TTAdManager {
    final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context, config);
    }
}
