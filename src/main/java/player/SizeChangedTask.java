/*
 * Runnable that applies the latest video size and rotation, held on the manager, to the shared
 * texture view of the current player.
 */
package player;

import app.webbridge.AppUtils;
import com.mob.newssdk.libraries.ydvd.ResizeTextureView;
import com.mob.newssdk.libraries.ydvd.YdVideoPlayer;
import core.log.Logger;

public class SizeChangedTask implements Runnable {
    @Override
    public void run() {
        if (AppUtils.getCurrentVideoPlayer() != null) {
            YdVideoPlayer player = AppUtils.getCurrentVideoPlayer();
            Logger.i("JiaoZiVideoPlayer", "onVideoSizeChanged  [" + player.hashCode() + "] ");
            ResizeTextureView videoView = VideoPlayerManager.videoView;
            if (videoView != null) {
                int rotation = player.videoRotation;
                // A rotation of zero is skipped, so the view keeps whatever rotation it already
                // has.
                if (rotation != 0) {
                    videoView.setRotation(rotation);
                }
                int width = VideoPlayerManager.getInstance().videoWidth;
                int height = VideoPlayerManager.getInstance().videoHeight;
                // Layout is requested only when the size really changes, for example from 1280x720
                // to 720x1280, so a repeated size does not cause a relayout.
                if (videoView.videoWidth != width || videoView.videoHeight != height) {
                    videoView.videoWidth = width;
                    videoView.videoHeight = height;
                    videoView.requestLayout();
                }
            }
        }
    }
}
