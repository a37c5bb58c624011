/*
 * Builds one form-encoded line per ad event, passes it through ReportCipher and posts it as plain
 * text. Until start supplies a looper, report queues the lines in pending. start then sends them
 * in order, and later reports go out at once. Both methods are synchronized on the single
 * instance, so a report racing start is either queued before the flush or sent after it, never
 * lost.
 */
package sdk.core;

import android.content.Context;
import android.os.Looper;

import com.mob.adsdk.util.ReportCipher;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ads.bridge.AdState;
import core.http.HttpClient;
import core.http.Request;
import core.http.Response;
import core.http.ResponseCallback;
import core.log.Logger;
import sdk.model.ReportResponse;

/**
 * Sends each ad event (show 1, click 2, reward 3, error 4, video complete 5, load 6) to the
 * server's /open/report; events reported before start() wait for it.
 */
public class ReportTracker {
    private static final ReportTracker INSTANCE = new ReportTracker();
    private AdState state;
    private Looper looper;
    private final List<String> pending = new ArrayList<String>();

    public static ReportTracker getInstance() {
        return INSTANCE;
    }

    public void init(AdState state) {
        // Must run before the first report, which reads state.userId.
        this.state = state;
    }

    public synchronized void start(Context context) {
        // Set before the flush, because send hands the looper to each response callback.
        looper = context.getMainLooper();
        for (String data : pending) {
            send(data);
        }
        pending.clear();
    }

    public synchronized void report(String slotId, String type, String posId, String vendor,
                                    String unitId, int event, int code, String message) {
        // Every text value is URL-encoded and a null becomes empty. For example, slot "a b", code
        // 0 and a null message give "…&i=a+b…&c=0&m=".
        String data = "uid=" + encode(state.userId) + "&i=" + encode(slotId) + "&t=" + encode(type)
                + "&u=" + encode(posId) + "&v=" + encode(vendor) + "&vu=" + encode(unitId)
                + "&e=" + event + "&c=" + code + "&m=" + encode(message);
        if (looper == null) {
            pending.add(data);
        } else {
            send(data);
        }
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * Transport failures and refusals are only logged; an event that fails to send is neither
     * retried nor queued again.
     */
    private void send(String data) {
        HttpClient.getInstance().post(null, ApiServer.getInstance().getBaseUrl() + "/open/report", null, null,
                ReportCipher.encode(data).getBytes(StandardCharsets.UTF_8), "text/plain",
                new ResponseCallback<ReportResponse>(looper) {
                    @Override
                    public void onResponse(Request request, Response<ReportResponse> response) {
                        if (response.body() == null || response.body().getErrCode() != 0) {
                            Logger.w("adsdk", "report refused: code=" + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Request request, Throwable error) {
                        Logger.w("adsdk", "report: " + error);
                    }
                });
    }
}
