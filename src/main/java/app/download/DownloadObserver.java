/*
 * Reports download progress by re-querying DownloadManager for the task's id each time the watched
 * cursor changes. It writes the sizes and the fraction done into the task's shared
 * DownloadProgress and passes that to the forwarder. Callbacks run on the handler the task
 * supplies, and any exception, including a failed listener cast, is dropped.
 */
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
        DownloadManager.Query filterById = new DownloadManager.Query().setFilterById(task.downloadId);
        Cursor cursor = null;
        try {
            cursor = task.downloadManager.query(filterById);
            if (cursor != null && cursor.moveToFirst()) {
                int totalSize = cursor.getInt(cursor.getColumnIndexOrThrow("total_size"));
                int downloadedSize = cursor.getInt(cursor.getColumnIndexOrThrow("bytes_so_far"));
                DownloadProgress downloadProgress = task.progressInfo;
                downloadProgress.totalSize = totalSize;
                downloadProgress.downloadedSize = downloadedSize;
                // Sizes are in bytes: 512 of 2048 gives 0.25. These fields are updated even when
                // nothing is sent.
                downloadProgress.progress = ((float) downloadedSize) / totalSize;
                // Nothing is sent once the receiver has marked success (2) or failure (3), or
                // while the total is not yet known. This also keeps a division by a zero or
                // negative total out of the payload.
                if (!(task.status == 2 || task.status == 3 || totalSize <= 0 || task.listener == null)) {
                    ((DownloadProgressForwarder) task.listener).sendProgress(task.progressInfo);
                }
            }
        } catch (Exception e) {
            // a failed progress update is skipped
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
