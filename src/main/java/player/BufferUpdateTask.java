/*
 * Runnable that passes a buffering percentage to the current video player, and does nothing when
 * there is none.
 */
package player;

import app.webbridge.AppUtils;

public class BufferUpdateTask implements Runnable {
    public final int progress;

    public BufferUpdateTask(int progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        if (AppUtils.getCurrentVideoPlayer() != null) {
            AppUtils.getCurrentVideoPlayer().setBufferProgress(progress);
        }
    }
}
