package com.huanbao.shop;

import android.app.Activity;

import ads.bridge.AdManager;

/**
 * The splash screen: it shows ad SDK A's splash ad and then goes on.
 */
public class SplashActivity extends Activity {
    public static final String TAG = "SplashActivity";
    public boolean hasJumped;

    public void jumpNext() {
        hasJumped = true;
    }

    /**
     * The splash ad's listener; a failed ad goes on at once.
     */
    public static class SplashActivityListener implements AdManager.SplashListener {
        public final SplashActivity activity;

        public SplashActivityListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(String slotId, int code, String message) {
            if (!activity.hasJumped) {
                activity.jumpNext();
            }
        }
    }
}
