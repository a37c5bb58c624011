/*
 * Receives MediaPlayer callbacks and turns each one into a task posted on the shared manager's
 * handler, so player updates run there and not inside the callback. Preparation starts playback at
 * once. For an mp3 tag an extra task marks the player prepared, because audio sends no video
 * rendering-start info for InfoTask to act on.
 */
package player;

import android.media.MediaPlayer;

public class MediaPlayerListener extends PlayerBase implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public MediaPlayer mediaPlayer;

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // tag must be non-null here; the match ignores case, so a tag ending in .MP3 also matches.
        if (tag.toString().toLowerCase().contains("mp3")) {
            VideoPlayerManager.getInstance().handler.post(new Mp3ReadyTask());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        VideoPlayerManager.getInstance().handler.post(new CompletionTask());
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        VideoPlayerManager.getInstance().handler.post(new BufferUpdateTask(percent));
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        VideoPlayerManager.getInstance().handler.post(new SeekCompleteTask());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        VideoPlayerManager.getInstance().handler.post(new ErrorTask(what, extra));
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        VideoPlayerManager.getInstance().handler.post(new InfoTask(what, extra));
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size is stored before posting, so SizeChangedTask reads these new values when it
        // runs.
        VideoPlayerManager.getInstance().videoWidth = width;
        VideoPlayerManager.getInstance().videoHeight = height;
        VideoPlayerManager.getInstance().handler.post(new SizeChangedTask());
    }
}
