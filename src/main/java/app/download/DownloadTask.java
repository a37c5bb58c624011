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
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Cursor query = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (query.moveToFirst()) {
                int i = query.getInt(query.getColumnIndex("status"));
                if (i == 8) {
                    DownloadTask.this.status = 2;
                    String localUri = query.getString(query.getColumnIndex("local_uri"));
                    if (!TextUtils.isEmpty(localUri)) {
                        String path = Uri.parse(localUri).getPath();
                        if (!TextUtils.isEmpty(path)) {
                            file = new File(path);
                        }
                    }
                    DownloadTask downloadTask = DownloadTask.this;
                    if (downloadTask.listener != null) {
                        File downloadedFile = downloadTask.file;
                        DownloadProgressForwarder forwarder = (DownloadProgressForwarder) downloadTask.listener;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("filePath", downloadedFile.getAbsolutePath());
                            jsonObject.put("event", "onSuccess");
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                        forwarder.callback.sendEvent(jsonObject.toString());
                    }
                    DownloadTask.this.stop();
                } else if (i == 16) {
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
            query.close();
        }
    };
    public int status = 0;
    public String url;

    public DownloadTask(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        this.handler = new Handler();
    }

    public void stop() {
        if (this.downloading) {
            this.downloading = false;
            this.context.unregisterReceiver(this.receiver);
            this.cursor.unregisterContentObserver(this.observer);
        }
    }

    public interface DownloadListener {
    }
}
