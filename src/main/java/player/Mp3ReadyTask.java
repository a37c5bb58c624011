/*
 * Runnable that marks the current video player as prepared, if one exists.
 */
package player;

import app.webbridge.AppUtils;

public class Mp3ReadyTask implements Runnable {
    @Override
    public void run() {
        if (AppUtils.getCurrentVideoPlayer() != null) {
            AppUtils.getCurrentVideoPlayer().onPrepared();
        }
    }
}
