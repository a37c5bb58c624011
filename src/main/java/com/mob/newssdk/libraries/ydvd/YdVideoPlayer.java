package com.mob.newssdk.libraries.ydvd;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mob.newssdk.R;

import app.webbridge.AppUtils;
import player.VideoPlayerManager;

/**
 * A video player view: it plays its source through the shared MediaPlayer of VideoPlayerManager,
 * whose callbacks reach the current player (AppUtils.getCurrentVideoPlayer()).
 */
public class YdVideoPlayer extends FrameLayout implements View.OnClickListener {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    public int currentState = STATE_NORMAL;
    /**
     * Rotation in degrees that the texture view gets when the video's size is known.
     */
    public int videoRotation;
    public String url;

    public FrameLayout surfaceContainer;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;
    public TextView startButton;
    public TextView titleText;
    public ProgressBar progressBar;

    public YdVideoPlayer(Context context) {
        super(context);
        inflate(context, R.layout.yd_video_player, this);
        surfaceContainer = findViewById(R.id.surface_container);
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);
        startButton = findViewById(R.id.start);
        titleText = findViewById(R.id.title);
        progressBar = findViewById(R.id.progress);
        startButton.setOnClickListener(this);
    }

    public void setUp(String url, String title) {
        this.url = url;
        titleText.setText(title);
    }

    /**
     * Makes this the current player and prepares its source in the shared MediaPlayer.
     */
    public void startVideo() {
        AppUtils.currentVideoPlayer = this;
        ResizeTextureView view = new ResizeTextureView(getContext());
        view.setSurfaceTextureListener(VideoPlayerManager.getInstance());
        VideoPlayerManager.videoView = view;
        surfaceContainer.removeAllViews();
        surfaceContainer.addView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setState(STATE_PREPARING);
        VideoPlayerManager.getInstance().prepare(url);
    }

    @Override
    public void onClick(View v) {
        if (currentState == STATE_PLAYING) {
            VideoPlayerManager.getInstance().media.mediaPlayer.pause();
            setState(STATE_PAUSE);
        } else if (currentState == STATE_PAUSE) {
            VideoPlayerManager.getInstance().media.mediaPlayer.start();
            setState(STATE_PLAYING);
        } else {
            startVideo();
        }
    }

    public void setState(int state) {
        currentState = state;
        startButton.setText(state == STATE_PLAYING ? R.string.video_pause : R.string.video_play);
    }

    /**
     * The video renders: playback has begun.
     */
    public void onPrepared() {
        setState(STATE_PLAYING);
    }

    public void onCompletion() {
        setState(STATE_COMPLETE);
        progressBar.setProgress(100);
    }

    public void setBufferProgress(int percent) {
        progressBar.setSecondaryProgress(percent);
    }

    public void onStateError() {
        setState(STATE_ERROR);
    }

    /**
     * Whether the shared MediaPlayer plays this player's source for this player.
     */
    public boolean isCurrentPlay() {
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        return this == AppUtils.getCurrentVideoPlayer()
                && manager.media != null && url != null && url.equals(manager.media.tag);
    }
}
