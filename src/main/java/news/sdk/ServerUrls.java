/*
 * Reads the news server's base address from the server_url string resource, through the shared
 * application context, on every call.
 */
package news.sdk;

import com.huanbao.shop.R;

import app.webbridge.AppUtils;

/**
 * The news server's address, the setting server_url.
 */
public class ServerUrls {

    public String getBaseUrl() {
        return AppUtils.appContext.getString(R.string.server_url);
    }

    public static class Holder {
        public static ServerUrls instance = new ServerUrls();
    }
}
