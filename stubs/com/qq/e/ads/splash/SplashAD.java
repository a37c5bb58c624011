package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import standin.PlainAdView;

/**
 * Stand-in for network G's SDK (com.qq.e): a splash ad with the app's own skip view. Fetched, it
 * shows in the container and ticks 5 s, then is dismissed; the skip view dismisses it earlier.
 */
public class SplashAD {
    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;

    /**
     * fetchDelay is ignored here; in the com.qq.e SDK it caps the wait for an ad before onNoAD.
     */
    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        PlainAdView.MAIN.post(() -> {
            AdError error = GDTADManager.getInstance().refusal(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            PlainAdView ad = new PlainAdView(activity, "开屏广告 " + posId, null) {
                @Override
                protected void onClick() {
                    listener.onADClicked();
                }

                @Override
                protected void onTick(int secondsLeft) {
                    listener.onADTick(secondsLeft * 1000L);
                }

                @Override
                protected void onTimeUp() {
                    label.performClick();
                }

                @Override
                protected void onClose() {
                    listener.onADDismissed();
                }
            };
            skipView.setOnClickListener(v -> ad.label.performClick());
            container.addView(ad);
            // The expiry is always thirty minutes ahead here, not the fetched ad's own.
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            listener.onADPresent();
            listener.onADExposure();
            ad.countdown(5);
        });
    }
}
