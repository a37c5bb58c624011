/*
 * Runnable that reports playback completion to the current video player, if one exists.
 */
package player;

import app.webbridge.AppUtils;

public class CompletionTask implements Runnable {
    @Override
    public void run() {
        if (AppUtils.getCurrentVideoPlayer() != null) {
            AppUtils.getCurrentVideoPlayer().onCompletion();
        }
    }
}
