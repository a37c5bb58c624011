package news.sdk;

import android.os.Looper;

import com.mob.adsdk.util.ReportCipher;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import core.http.Request;
import core.http.Response;
import core.http.ResponseCallback;
import core.log.Logger;
import core.model.ApiResponse;
import core.model.ReportEvent;
import news.request.RequestParams;
import util.HttpClientHolder;

/**
 * Sends the news SDK's events to the report server.
 */
public class ReportSdk {
    /**
     * The news SDK's config, set when it starts.
     */
    public NewsConfig config = new NewsConfig(null, null, null);

    public static class ReportSdkHolder {
        public static ReportSdk instance = new ReportSdk();
    }

    /**
     * Posts "uid=..&e=<event>&<fields>", encoded as the report endpoint reads it.
     */
    public void upload(ReportEvent<Map<String, String>> event) {
        RequestParams fields = new RequestParams();
        fields.put("uid", event.uid);
        fields.put("e", event.event);
        for (Map.Entry<String, String> e : event.data.entrySet()) {
            fields.put(e.getKey(), e.getValue());
        }
        HttpClientHolder.httpClient.post(null, ServerUrls.Holder.instance.getBaseUrl() + "/open/report",
                null, null, ReportCipher.encode(fields.encode()).getBytes(StandardCharsets.UTF_8),
                "text/plain", new ResponseCallback<ApiResponse<Object>>(Looper.getMainLooper()) {
                    @Override
                    public void onResponse(Request request, Response<ApiResponse<Object>> response) {
                        if (response.body() == null || response.body().getErrCode() != 0) {
                            Logger.w("newssdk", "report " + event.event + " refused: code=" + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Request request, Throwable error) {
                        Logger.w("newssdk", "report " + event.event + ": " + error);
                    }
                });
    }
}
