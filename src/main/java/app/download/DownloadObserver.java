package app.download;

import android.app.DownloadManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public class DownloadObserver extends ContentObserver {
    public final DownloadTask task;

    public DownloadObserver(DownloadTask downloadTask, Handler handler) {
        super(handler);
        this.task = downloadTask;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        DownloadTask downloadTask = this.task;
        DownloadManager.Query filterById = new DownloadManager.Query().setFilterById(downloadTask.downloadId);
        Cursor query = null;
        try {
            query = downloadTask.downloadManager.query(filterById);
            if (query != null && query.moveToFirst()) {
                int totalSize = query.getInt(query.getColumnIndexOrThrow("total_size"));
                int downloadedSize = query.getInt(query.getColumnIndexOrThrow("bytes_so_far"));
                DownloadProgress downloadProgress = downloadTask.progressInfo;
                downloadProgress.totalSize = totalSize;
                downloadProgress.downloadedSize = downloadedSize;
                downloadProgress.progress = ((float) downloadedSize) / ((float) totalSize);
                if (!(downloadTask.status == 2 || downloadTask.status == 3 || totalSize <= 0 || downloadTask.listener == null)) {
                    ((DownloadProgressForwarder) downloadTask.listener).sendProgress(downloadTask.progressInfo);
                }
            }
        } catch (Exception e) {
            // a failed progress update is skipped
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }
}
