/*
 * Progress snapshot; totalSize stays -1 until the observer reads a size.
 */
package app.download;

import java.io.File;

public class DownloadProgress {
    public File file;
    public float progress;
    public long downloadedSize = 0;
    public long totalSize = -1;
}
