/*
 * Serializes a DownloadProgress into an "onProgress" JSON event and passes it to a JavaScript
 * callback through sendEvent. DownloadTask also reaches the callback field directly to send its
 * success and failure events.
 */
package app.download;

import org.json.JSONException;
import org.json.JSONObject;

import jsbridge.callback.JsCallback;

public class DownloadProgressForwarder implements DownloadTask.DownloadListener {
    public final JsCallback callback;

    public DownloadProgressForwarder(DownloadBridge downloadBridge, JsCallback callback) {
        super();
        this.callback = callback;
    }

    public void sendProgress(DownloadProgress downloadProgress) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("totalSize", downloadProgress.totalSize);
            // The downloaded byte count goes out under the key "downloadSize", not the field's
            // name.
            jsonObject.put("downloadSize", downloadProgress.downloadedSize);
            jsonObject.put("progress", downloadProgress.progress);
            jsonObject.put("event", "onProgress");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        this.callback.sendEvent(jsonObject.toString());
    }
}
