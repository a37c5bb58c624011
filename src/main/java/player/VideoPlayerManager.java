/*
 * Keeps at most one MediaPlayer for the app's video players. prepare frees the current player,
 * then builds a new one with a single listener registered for all seven of its event types, and
 * starts asynchronous preparation. The texture view listener gives that player a Surface when a
 * texture becomes available, so frames reach videoView. releaseMediaPlayer is the one place a
 * player is freed.
 */
package player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.mob.newssdk.libraries.ydvd.ResizeTextureView;

/**
 * Owns the one MediaPlayer that the video players share, and the texture view it draws into.
 * Its listener posts every MediaPlayer callback onto handler (the main thread).
 */
public class VideoPlayerManager implements TextureView.SurfaceTextureListener {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    /**
     * The texture view of the player now playing.
     */
    public static ResizeTextureView videoView;

    /**
     * Bound to the main looper, so tasks posted here run on the main thread, including the error
     * task from a failed prepare.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int videoWidth;
    public int videoHeight;
    /**
     * The MediaPlayer's listener; its tag is the source playing, its mediaPlayer the player.
     */
    public MediaPlayerListener media;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Releases the player before and prepares source in a new one, which starts when prepared.
     */
    public void prepare(Object source) {
        // media points at the new listener before the data source is set, so a later release also
        // frees a player that failed to open.
        releaseMediaPlayer();
        MediaPlayerListener listener = new MediaPlayerListener();
        listener.tag = source;
        MediaPlayer mp = listener.mediaPlayer = new MediaPlayer();
        mp.setOnPreparedListener(listener);
        mp.setOnCompletionListener(listener);
        mp.setOnBufferingUpdateListener(listener);
        mp.setOnSeekCompleteListener(listener);
        mp.setOnErrorListener(listener);
        mp.setOnInfoListener(listener);
        mp.setOnVideoSizeChangedListener(listener);
        media = listener;
        try {
            // toString turns the source into a path or URL. An exception here or from prepareAsync
            // does not reach the caller; it becomes a posted unknown-error task with extra 0.
            mp.setDataSource(source.toString());
            mp.prepareAsync();
        } catch (Exception e) {
            handler.post(new ErrorTask(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
    }

    public void releaseMediaPlayer() {
        if (media != null) {
            // Clearing media after release makes a second call a no-op.
            media.mediaPlayer.release();
            media = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (media != null) {
            media.mediaPlayer.setSurface(new Surface(texture));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true lets the view release the SurfaceTexture itself once it is destroyed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
