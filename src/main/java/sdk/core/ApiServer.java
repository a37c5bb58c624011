/*
 * Holds the ad SDK server's base address, read once from the server_url string resource when init
 * runs.
 */
package sdk.core;

import android.content.Context;

import com.huanbao.shop.R;

import ads.bridge.AdState;

/**
 * The ad SDK's server; its address is the setting server_url.
 */
public class ApiServer {
    private static final ApiServer INSTANCE = new ApiServer();
    private String baseUrl;

    public static ApiServer getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdState state) {
        baseUrl = context.getString(R.string.server_url);
    }

    /**
     * Null until init has been called.
     */
    public String getBaseUrl() {
        return baseUrl;
    }
}
