package player;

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
        if (AppUtils.getCurrentVideoPlayer() == null) return;
        // what 3 is MediaPlayer's rendering-start info. It completes preparation only while
        // currentState is 1 or 2.
        if (what == 3) {
            if (AppUtils.getCurrentVideoPlayer().currentState == 1 || AppUtils.getCurrentVideoPlayer().currentState == 2) {
                AppUtils.getCurrentVideoPlayer().onPrepared();
            }
        } else {
            // Every other info code is only logged.
            Logger.d("JiaoZiVideoPlayer", "onInfo what - " + what + " extra - " + extra);
        }
    }
}
