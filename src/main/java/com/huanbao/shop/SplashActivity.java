/*
 * Requests a splash ad, then moves on to MainActivity once. onCreate builds one listener and one
 * request id. It hands AdManager a ConfigTimeoutTask through runWhenInitialized, with the start
 * time, the timeout from resources, the slot and the container. hasJumped guards the jump, so an
 * error that comes after the jump doesn't open the main screen twice.
 */
package com.huanbao.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import ads.bridge.AdManager;
import ads.bridge.ConfigTimeoutTask;
import sdk.util.AdUtils;

/**
 * The launcher: a splash ad of ad SDK A, then the main screen once the ad is dismissed, fails or
 * times out.
 */
public class SplashActivity extends Activity {
    public static final String TAG = "SplashActivity";

    /**
     * Set by jumpNext; the listener checks it before jumping.
     */
    public boolean hasJumped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewGroup container = findViewById(R.id.splash_container);
        AdManager manager = AdManager.getInstance();
        SplashActivityListener listener = new SplashActivityListener(this);
        // The same request id goes to runWhenInitialized and to the task, tying both to one
        // request.
        String requestId = AdUtils.newRequestId();
        manager.runWhenInitialized(this, requestId, listener, new ConfigTimeoutTask(manager,
                System.currentTimeMillis(), getResources().getInteger(R.integer.splash_timeout_ms),
                listener, this, requestId, getString(R.string.ads_splash_pos), container));
    }

    public void jumpNext() {
        hasJumped = true;
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash, so Back from the main screen doesn't return to it.
        finish();
    }

    /**
     * The splash ad's listener (also called SplashAdCallback): a failed or timed-out ad goes on to
     * the main screen; a dismissed one is handled by SplashAdListener through {@link #activity}.
     */
    public static class SplashActivityListener implements AdManager.SplashListener {
        public final SplashActivity activity;

        public SplashActivityListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(String slotId, int code, String message) {
            Log.d(TAG, "SplashAd onError: " + code + " " + message);
            // Skips a second jump when an error arrives after the screen has already moved on.
            if (!activity.hasJumped) {
                activity.jumpNext();
            }
        }
    }
}
