/*
 * Exercises the page's download bridge methods against a shadowed system download service. The
 * test sets each request's status and sizes by hand. systemSays then fires the change notification
 * and the completion broadcast, so the app re-queries and answers the page with progress, success
 * or failure events. ShadowDownloads remembers the last enqueued id so download() can reach the
 * request. Its query cursors carry the CHANGES notification URI, so notifyChange reaches anything
 * observing them. cancelDownload must drop the request, after which system signals bring no
 * answer. installApk must start the installer only for a file that exists.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import com.huanbao.shop.Page;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DownloadBridgeTest.ShadowDownloads.class, Page.Answers.class})
public class DownloadBridgeTest {
    // The query cursors register this URI and systemSays notifies it; both must use the same value
    // or an observer on the cursor never hears the change.
    static final Uri CHANGES = Uri.parse("content://downloads/my_downloads");
    Page page;
    ShadowDownloadManager downloads;

    /** The system's download service, whose query answers a cursor the page's observer can watch. */
    @Implements(DownloadManager.class)
    public static class ShadowDownloads extends ShadowDownloadManager {
        /**
         * Static so download() can read the id without holding the shadow instance; each enqueue
         * overwrites it, so only the latest request is reachable.
         */
        static long lastId;

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            // Delegating keeps the request in the base shadow, where getRequest and
            // getRequestCount find it.
            return lastId = super.enqueue(request);
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // One row per queried id that is still enqueued, filled from the request shadow's
            // status, sizes and destination. Ids that were removed, for example by a cancel, add
            // no row, so the cursor can be empty.
            MatrixCursor cursor = new MatrixCursor(new String[]{"status", "total_size", "bytes_so_far", "local_uri"});
            for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
                DownloadManager.Request request = getRequest(id);
                if (request != null) {
                    ShadowRequest r = Shadow.extract(request);
                    cursor.addRow(new Object[]{r.getStatus(), r.getTotalSize(), r.getBytesSoFar(), r.getDestination()});
                }
            }
            // Without this URI, notifyChange(CHANGES) would not reach an observer registered on
            // the returned cursor.
            cursor.setNotificationUri(RuntimeEnvironment.getApplication().getContentResolver(), CHANGES);
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        page = new Page();
        // The shadow of the very service the app gets from its context, so requests the app
        // enqueues show up here.
        downloads = shadowOf((DownloadManager) page.app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    // The status can only be set once the bridge call has enqueued the request, which is why it is
    // fetched by lastId right after the call.
    private ShadowDownloadManager.ShadowRequest download(String name, int status) throws Exception {
        page.call("download.downloadFile", "http://127.0.0.1:18321/files/" + name);
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(ShadowDownloads.lastId));
        request.setStatus(status);
        return request;
    }

    // Sends both signals the system would, so the app is woken whether it observes the content
    // change or listens for the completion broadcast.
    private void systemSays() {
        page.app.getContentResolver().notifyChange(CHANGES, null);
        page.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Test
    public void downloadSendsProgressThenTheFile() throws Exception {
        // With 50 of 200 bytes done, the progress answer must report 50 / 200 = 0.25.
        ShadowDownloadManager.ShadowRequest request = download("shop.apk", DownloadManager.STATUS_RUNNING);
        request.setTotalSize(200);
        request.setBytesSoFar(50);
        systemSays();
        JSONObject progress = page.await("onProgress");
        assertEquals(200, progress.getInt("totalSize"));
        assertEquals(50, progress.getInt("downloadSize"));
        assertEquals(0.25, progress.getDouble("progress"), 1e-6);

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        systemSays();
        // The finished file is expected in the app's external downloads directory, named after the
        // URL's last segment.
        File file = new File(page.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "shop.apk");
        assertEquals(file.getAbsolutePath(), page.await("onSuccess").getString("filePath"));
    }

    @Test
    public void failedDownloadSaysSoAndCancelStopsIt() throws Exception {
        download("a.apk", DownloadManager.STATUS_FAILED);
        systemSays();
        page.await("onFailed");

        download("b.apk", DownloadManager.STATUS_SUCCESSFUL);
        // A count of 1 means only b.apk's request is held, so the failed a.apk request has already
        // been removed.
        assertEquals(1, downloads.getRequestCount());
        page.call("download.cancelDownload", null);
        assertEquals(0, downloads.getRequestCount());
        systemSays();
        // answer() only sees scripts recorded since the cancelDownload call; with the request gone
        // the query has no rows, so nothing is answered.
        assertNull(page.answer());
    }

    @Test
    public void installApkStartsTheInstallerForAnExistingFile() throws Exception {
        File apk = new File(page.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "shop.apk");
        page.call("download.installApk", apk.getAbsolutePath());
        // The file does not exist yet, so no activity may start.
        assertNull(shadowOf(page.app).getNextStartedActivity());

        apk.getParentFile().mkdirs();
        apk.createNewFile();
        page.call("download.installApk", apk.getAbsolutePath());
        Intent intent = shadowOf(page.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.getAction());
        // The data URI must come from the app's file provider authority, not be a plain file path.
        assertEquals("com.huanbao.shop.lkdownload.fileprovider", intent.getData().getAuthority());
    }
}
