package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.PlainAdView;

/**
 * Stand-in for network T's SDK (com.bytedance.sdk.openadsdk): a splash ad. Once it has its
 * listener it shows and counts down 5 s on its skip label; the label skips it.
 */
public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final PlainAdView view;
    private AdInteractionListener listener;

    /**
     * Shows only a plain labeled view for a fixed 5 s, where the real SDK shows the ad it fetched.
     */
    TTSplashAd(Context context, AdSlot slot) {
        view = new PlainAdView(context, "开屏广告 " + slot.codeId, "跳过") {
            @Override
            protected void onClick() {
                listener.onAdClicked(this, 1);
            }

            @Override
            protected void onClose() {
                listener.onAdSkip();
            }

            @Override
            protected void onTick(int secondsLeft) {
                label.setText("跳过 " + secondsLeft);
            }

            @Override
            protected void onTimeUp() {
                closed = true;
                listener.onAdTimeOver();
            }
        };
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        PlainAdView.MAIN.post(() -> {
            listener.onAdShow(view, 1);
            view.countdown(5);
        });
    }
}
