/*
 * Robolectric tests that play a registered fake source through YdVideoPlayerStandard and check its
 * state changes. play() registers the source's MediaInfo with ShadowMediaPlayer, mounts the player
 * in a fresh activity and starts it. idle() then advances the main looper's fake clock, so the
 * prepare step, scheduled info events, the controls' hide delay and the end of playback fire in a
 * known order. The tests reach the media listener and the video view through the
 * VideoPlayerManager singleton, which starting the player fills.
 */
package player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.mob.newssdk.libraries.ydvd.YdVideoPlayer;
import com.mob.newssdk.libraries.ydvd.YdVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private static final String SRC = "http://127.0.0.1:18321/video/V_1.mp4";

    private YdVideoPlayerStandard play(MediaInfo info) {
        // Registering has to come before startVideo, because the shadow looks up the info for a
        // source when its data source is set.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SRC), info);
        Activity activity = Robolectric.setupActivity(Activity.class);
        YdVideoPlayerStandard player = new YdVideoPlayerStandard(activity);
        activity.setContentView(player);
        player.setUp(SRC, "title");
        player.startVideo();
        return player;
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsASource() {
        MediaInfo info = new MediaInfo(10000, 0);
        // The media lasts 10000 ms with no prepare delay. At 100 ms of playback the shadow reports
        // info 3, MediaPlayer's rendering-start code, and only that moves the player from
        // PREPARING to PLAYING.
        info.scheduleInfoAtOffset(100, 3, 0);
        YdVideoPlayerStandard player = play(info);
        MediaPlayerListener media = VideoPlayerManager.getInstance().media;
        assertEquals(SRC, media.tag);
        assertEquals(YdVideoPlayer.STATE_PREPARING, player.currentState);
        idle(50);
        assertTrue(shadowOf(media.mediaPlayer).isReallyPlaying());
        // At 50 ms the shadow already plays, but rendering start has not come, so the player still
        // shows PREPARING. After 150 ms in all, it has come.
        assertEquals(YdVideoPlayer.STATE_PREPARING, player.currentState);
        idle(100);
        assertEquals(YdVideoPlayer.STATE_PLAYING, player.currentState);

        media.onBufferingUpdate(media.mediaPlayer, 40);
        media.onVideoSizeChanged(media.mediaPlayer, 1920, 1080);
        idle(10);
        assertEquals(40, player.bottomProgressBar.getSecondaryProgress());
        VideoPlayerManager.videoView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // A 1920x1080 video measured at an exact 1000 width keeps its aspect ratio: 1000 * 1080 /
        // 1920 = 562.5, which is cut to 562.
        assertEquals(562, VideoPlayerManager.videoView.getMeasuredHeight());

        assertEquals(View.VISIBLE, player.bottomContainer.getVisibility());
        idle(YdVideoPlayerStandard.HIDE_CONTROLS_DELAY);
        assertEquals(View.INVISIBLE, player.bottomContainer.getVisibility());
        assertEquals(View.INVISIBLE, player.startButton.getVisibility());
        assertEquals(View.VISIBLE, player.bottomProgressBar.getVisibility());

        // Another 10000 ms runs past the media's 10000 ms duration, so the shadow reports
        // completion.
        idle(10000);
        assertEquals(YdVideoPlayer.STATE_COMPLETE, player.currentState);
    }

    @Test
    public void errorsMoveThePlayerToItsErrorState() {
        // No rendering-start info is scheduled, so the player stays in PREPARING unless an error
        // moves it.
        YdVideoPlayerStandard player = play(new MediaInfo(10000, 0));
        idle(50);
        MediaPlayerListener media = VideoPlayerManager.getInstance().media;
        // Codes the task ignores change nothing.
        shadowOf(media.mediaPlayer).invokeErrorListener(1, -19);
        shadowOf(media.mediaPlayer).invokeErrorListener(38, 0);
        idle(10);
        assertEquals(YdVideoPlayer.STATE_PREPARING, player.currentState);
        assertSame(media, VideoPlayerManager.getInstance().media);

        // What 1 is MediaPlayer's unknown error and extra -1004 is its I/O error. The test expects
        // this pair to end playback and clear the manager's listener.
        shadowOf(media.mediaPlayer).invokeErrorListener(1, -1004);
        idle(10);
        assertEquals(YdVideoPlayer.STATE_ERROR, player.currentState);
        assertNull(VideoPlayerManager.getInstance().media);
        assertEquals(View.VISIBLE, player.startButton.getVisibility());
    }
}
