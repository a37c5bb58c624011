package news.sdk;

import android.os.Looper;

import core.http.HttpClient;
import core.http.Request;
import core.http.Response;
import core.http.ResponseCallback;
import core.log.Logger;
import core.model.ApiResponse;
import core.model.NewsParams;
import news.request.RequestParams;

/**
 * The news SDK: the host app's config and countdown, and the params from the news server.
 */
public class NewsSdk {
    public CountdownViewConfig countdownConfig;
    private NewsConfig config = new NewsConfig(null, null, null);
    private boolean ready;

    public static class SdkHolder {
        public static NewsSdk instance = new NewsSdk();
    }

    /**
     * The host app's countdown listener; a countdown config must have one.
     */
    public interface CountdownListener {
    }

    public NewsConfig getConfig() {
        return config;
    }

    /**
     * True once the news server's params have arrived.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Starts the SDK with the host app's config and countdown, and fetches the params.
     */
    public void init(NewsConfig config, CountdownViewConfig countdownConfig) {
        this.config = config;
        this.countdownConfig = countdownConfig;
        ReportSdk.ReportSdkHolder.instance.config = config;
        RequestParams params = new RequestParams();
        params.put("api", "config");
        HttpClient.getInstance().post(ServerUrls.Holder.instance.getBaseUrl() + "/news", params,
                new ResponseCallback<ApiResponse<NewsParams>>(Looper.getMainLooper()) {
                    @Override
                    public void onResponse(Request request, Response<ApiResponse<NewsParams>> response) {
                        ApiResponse<NewsParams> body = response.body();
                        if (body != null && body.getErrCode() == 0 && body.getData() != null) {
                            NewsSdk.this.config.params = body.getData();
                            ready = true;
                        } else {
                            Logger.w("newssdk", "config: code=" + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Request request, Throwable error) {
                        Logger.w("newssdk", "config: " + error);
                    }
                });
    }
}
