/*
 * Runnable that handles a media info event for the current video player: rendering start finishes
 * preparation, and any other code is only logged.
 */
package player;

import android.media.MediaPlayer;

import app.webbridge.AppUtils;
import core.log.Logger;

public class InfoTask implements Runnable {
    public final int extra;
    public final int what;

    public InfoTask(int what, int extra) {
        this.what = what;
        this.extra = extra;
    }

    @Override
    public void run() {
        // Without an active player the event is dropped.
        if (AppUtils.getCurrentVideoPlayer() == null) return;
        // Rendering start completes preparation only while currentState is 1 or 2.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // In any other state a rendering-start event leads to no call, so a repeat of it does
            // not prepare the player twice.
            if (AppUtils.getCurrentVideoPlayer().currentState == 1 || AppUtils.getCurrentVideoPlayer().currentState == 2) {
                AppUtils.getCurrentVideoPlayer().onPrepared();
            }
        } else {
            Logger.d("JiaoZiVideoPlayer", "onInfo what - " + what + " extra - " + extra);
        }
    }
}
