package com.mob.newssdk.libraries.ydvd;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.mob.newssdk.R;

import player.HideControlsTask;
import player.VideoPlayerManager;

/**
 * The player with its controls: they hide a while after playback starts or after a tap on the
 * video shows them, leaving the thin bottom progress bar.
 */
public class YdVideoPlayerStandard extends YdVideoPlayer {
    public static final long HIDE_CONTROLS_DELAY = 2500;

    public ProgressBar bottomProgressBar;
    /**
     * The clarity choice popup, while one is open.
     */
    public PopupWindow clarityPopWindow;
    /**
     * Screen mode; mode 3 (a tiny window) has no bottom progress bar.
     */
    public int currentScreen;
    private HideControlsTask hideControlsTask;

    public YdVideoPlayerStandard(Context context) {
        super(context);
        bottomProgressBar = findViewById(R.id.bottom_progress);
        surfaceContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == surfaceContainer) {
            showControls();
        } else {
            super.onClick(v);
        }
    }

    public void showControls() {
        topContainer.setVisibility(VISIBLE);
        bottomContainer.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
        bottomProgressBar.setVisibility(INVISIBLE);
        if (currentState == STATE_PLAYING) {
            startDismissControlTimer();
        }
    }

    public void startDismissControlTimer() {
        cancelDismissControlTimer();
        hideControlsTask = new HideControlsTask(this);
        VideoPlayerManager.getInstance().handler.postDelayed(hideControlsTask, HIDE_CONTROLS_DELAY);
    }

    public void cancelDismissControlTimer() {
        if (hideControlsTask != null) {
            VideoPlayerManager.getInstance().handler.removeCallbacks(hideControlsTask);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        startDismissControlTimer();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        bottomProgressBar.setProgress(100);
        cancelDismissControlTimer();
        showControls();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        cancelDismissControlTimer();
        showControls();
    }

    @Override
    public void setBufferProgress(int percent) {
        super.setBufferProgress(percent);
        bottomProgressBar.setSecondaryProgress(percent);
    }
}
