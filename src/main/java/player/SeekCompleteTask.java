package player;

import app.webbridge.AppUtils;

/**
 * Runs when a seek completes; it only checks for a player.
 */
public class SeekCompleteTask implements Runnable {
    @Override
    public void run() {
        if (AppUtils.getCurrentVideoPlayer() != null) {
            // the player takes no action when a seek completes
        }
    }
}
