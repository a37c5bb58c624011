/*
 * Holds the state of one DownloadManager download, filled in by DownloadBridge and shared with
 * DownloadObserver and the completion receiver. status starts at 0, becomes 2 on success and 3 on
 * failure, and the observer stops sending progress once either is set. stop must run for each
 * started download to unregister the receiver and the cursor observer.
 */
package app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask {
    public Cursor cursor;
    public Context context;
    public long downloadId;
    public DownloadManager downloadManager;
    public boolean downloading;
    public File file;
    public Handler handler;
    public ContentObserver observer;
    public DownloadListener listener;
    public DownloadProgress progressInfo = new DownloadProgress();
    /**
     * The receiver gets every download-complete broadcast but ignores the intent's id. It queries
     * its own downloadId, so it acts only on this download's status. Any status other than success
     * or failure leaves the task running.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor.moveToFirst()) {
                int downloadStatus = cursor.getInt(cursor.getColumnIndex("status"));
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    DownloadTask.this.status = 2;
                    // On success, file is replaced by the path from the local_uri column when that
                    // is non-empty; otherwise it keeps the destination set by DownloadBridge.
                    String localUri = cursor.getString(cursor.getColumnIndex("local_uri"));
                    if (!TextUtils.isEmpty(localUri)) {
                        String path = Uri.parse(localUri).getPath();
                        if (!TextUtils.isEmpty(path)) {
                            file = new File(path);
                        }
                    }
                    if (DownloadTask.this.listener != null) {
                        // The listener is cast to DownloadProgressForwarder to reach its callback,
                        // and any other listener type would throw here.
                        DownloadProgressForwarder forwarder = (DownloadProgressForwarder) DownloadTask.this.listener;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("filePath", file.getAbsolutePath());
                            jsonObject.put("event", "onSuccess");
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                        forwarder.callback.sendEvent(jsonObject.toString());
                    }
                    DownloadTask.this.stop();
                } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
                    DownloadTask.this.status = 3;
                    if (DownloadTask.this.listener != null) {
                        DownloadProgressForwarder forwarder = (DownloadProgressForwarder) DownloadTask.this.listener;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("event", "onFailed");
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                        forwarder.callback.sendEvent(jsonObject.toString());
                    }
                    DownloadTask.this.stop();
                }
            }
            cursor.close();
        }
    };
    public int status = 0;
    public String url;

    public DownloadTask(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        // The no-argument Handler binds to the constructing thread's looper, so the task must be
        // built on a thread that has one.
        this.handler = new Handler();
    }

    public void stop() {
        // The downloading flag makes repeat calls do nothing, since unregisterReceiver throws for
        // a receiver that is no longer registered.
        if (this.downloading) {
            this.downloading = false;
            this.context.unregisterReceiver(this.receiver);
            this.cursor.unregisterContentObserver(this.observer);
        }
    }

    /**
     * Has no methods; code that reports through a listener casts it to DownloadProgressForwarder.
     */
    public interface DownloadListener {
    }
}
