/*
 * Exposes download, cancel and APK install to JavaScript in a DWebView, running each request on
 * the UI thread of the Activity hosting the view. downloadFile builds a DownloadTask and enqueues
 * it with the system DownloadManager. It attaches a completion receiver and a cursor observer,
 * which report back through a DownloadProgressForwarder. Only one task is held at a time: each new
 * download and each cancel first tears down the previous one through resetTask.
 */
package app.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import java.io.File;

import jsbridge.callback.JsCallback;
import wendu.dsbridge.DWebView;

public class DownloadBridge {
    public DownloadTask task;
    public DWebView webView;

    public DownloadBridge(DWebView dWebView) {
        this.webView = dWebView;
    }

    /**
     * Removes the current download from DownloadManager if one was enqueued, then unregisters its
     * receiver and observer. A task whose URL was empty never got a manager, so only stop runs,
     * and it does nothing because downloading stayed false.
     */
    public final void resetTask() {
        if (!(this.task == null || this.task.downloadManager == null)) {
            this.task.downloadManager.remove(this.task.downloadId);
        }
        if (this.task != null) {
            this.task.stop();
        }
    }

    /**
     * The view's context must be an Activity, or the cast throws. Work is posted to the UI thread
     * because JavaScript interface calls arrive on a background thread.
     */
    @JavascriptInterface
    public void cancelDownload() {
        ((Activity) this.webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadBridge.this.resetTask();
            }
        });
    }

    @JavascriptInterface
    public void downloadFile(final Object msg, final JsCallback<String> jsCallback) {
        ((Activity) this.webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = msg.toString();
                Context context = DownloadBridge.this.webView.getContext();
                DownloadBridge.this.resetTask();
                // The task is created here on the UI thread, so the Handler it makes in its
                // constructor is tied to the main looper and observer callbacks run there.
                DownloadTask downloadTask = new DownloadTask(context, new DownloadProgressForwarder(DownloadBridge.this, jsCallback));
                DownloadBridge.this.task = downloadTask;
                downloadTask.url = url;
                if (!TextUtils.isEmpty(url)) {
                    downloadTask.status = 0;
                    // The file name is the text after the last slash. A URL ending in /app.apk
                    // gives app.apk, and one with no slash keeps the whole string. One ending in a
                    // slash gives an empty name, which is replaced by the current time in
                    // milliseconds.
                    String fileName = downloadTask.url.substring(downloadTask.url.lastIndexOf("/") + 1);
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = "" + System.currentTimeMillis();
                    }
                    // Files go to the app's own external Downloads directory, and progressInfo
                    // gets the same File.
                    downloadTask.file = new File(downloadTask.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                    downloadTask.progressInfo.file = downloadTask.file;

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadTask.url)).setAllowedOverRoaming(true).setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN).setDestinationUri(Uri.fromFile(downloadTask.file));
                    downloadTask.downloadManager = (DownloadManager) downloadTask.context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // The manager and the id must be set before the receiver and observer are
                    // attached, since both read them to query this download.
                    downloadTask.downloadId = downloadTask.downloadManager.enqueue(request);
                    downloadTask.downloading = true;
                    downloadTask.context.registerReceiver(downloadTask.receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadTask.downloadId);
                    downloadTask.cursor = downloadTask.downloadManager.query(query);
                    downloadTask.observer = new DownloadObserver(downloadTask, downloadTask.handler);
                    downloadTask.cursor.registerContentObserver(downloadTask.observer);
                }
            }
        });
    }

    @JavascriptInterface
    public void installApk(Object msg) {
        final String path = msg.toString();
        ((Activity) this.webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadBridge.this.installApkFile(path);
            }
        });
    }

    public void installApkFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                Context context = this.webView.getContext();
                Intent intent = new Intent();
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                    // The authority must match a FileProvider declared for this package, or
                    // getUriForFile throws. The read grant lets the installer open the content
                    // URI.
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".lkdownload.fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setAction(Intent.ACTION_VIEW);
                    uri = Uri.fromFile(file);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }
    }
}
