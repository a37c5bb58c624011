/*
 * Runnable that logs a media error for the current video player. Unless either code is in the
 * ignored set, it puts the player into its error state. It also releases the shared media player
 * when that player is the current one.
 */
package player;

import app.webbridge.AppUtils;
import com.mob.newssdk.libraries.ydvd.YdVideoPlayer;
import core.log.Logger;

public class ErrorTask implements Runnable {
    public final int extra;
    public final int what;

    public ErrorTask(int what, int extra) {
        this.what = what;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (AppUtils.getCurrentVideoPlayer() != null) {
            YdVideoPlayer player = AppUtils.getCurrentVideoPlayer();
            Logger.e("JiaoZiVideoPlayer",
                    "onError " + what + " - " + extra + " [" + player.hashCode() + "] ");
            // these codes are not treated as playback errors
            if (what != 38 && extra != -38 && what != -38 && extra != 38 && extra != -19) {
                player.onStateError();
                // Release happens only when isCurrentPlay reports this player, so an error on any
                // other player leaves the shared media player running.
                if (player.isCurrentPlay()) {
                    VideoPlayerManager.getInstance().releaseMediaPlayer();
                }
            }
        }
    }
}
