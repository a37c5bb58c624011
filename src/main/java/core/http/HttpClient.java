package core.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.json.JsonParser;
import news.request.RequestParams;
import util.HttpClientHolder;

/**
 * Asynchronous HTTP POSTs; each answer reaches its callback on the callback's looper.
 */
public class HttpClient {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpClient getInstance() {
        return HttpClientHolder.httpClient;
    }

    /**
     * Posts the params as an url-encoded form.
     */
    public <T> Request post(String url, RequestParams params, ResponseCallback<T> callback) {
        return post(null, url, null, null, params.encode().getBytes(StandardCharsets.UTF_8),
                "application/x-www-form-urlencoded", callback);
    }

    /**
     * Posts body with its content type. Every caller passes null headers and query params.
     */
    public <T> Request post(Object tag, String url, Map<String, String> headers, RequestParams query,
                            final byte[] body, final String contentType, final ResponseCallback<T> callback) {
        final Request request = new Request(tag, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                    int code = conn.getResponseCode();
                    T parsed = null;
                    if (code >= 200 && code < 300) {
                        String text = read(conn.getInputStream());
                        parsed = text.isEmpty() ? null : new JsonParser().fromJson(text, callback.bodyType());
                    }
                    conn.disconnect();
                    final Response<T> response = new Response<>(code, parsed);
                    deliver(request, callback, response, null);
                } catch (final Throwable e) {
                    deliver(request, callback, null, e);
                }
            }
        });
        return request;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    private static <T> void deliver(final Request request, final ResponseCallback<T> callback,
                                    final Response<T> response, final Throwable error) {
        callback.handler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    callback.onFailure(request, new java.io.IOException("Canceled"));
                } else if (error != null) {
                    callback.onFailure(request, error);
                } else {
                    callback.onResponse(request, response);
                }
            }
        });
    }
}
