package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for network T's SDK (com.bytedance.sdk.openadsdk): starts the network for the app.
 */
public class TTAdSdk {
    /**
     * Ignores the context here, unlike the real SDK, which initializes with it.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        return new TTAdManager(config);
    }
}
