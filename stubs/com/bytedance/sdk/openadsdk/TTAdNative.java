package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.PlainAdView;

/**
 * Stand-in for network T's SDK (com.bytedance.sdk.openadsdk): loads ads. It answers later on the
 * main thread: without the app's id or the ad unit's id there is no ad, else the ad is made.
 */
public class TTAdNative {
    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;
    private final TTAdConfig config;

    TTAdNative(Context context, TTAdConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Nothing is fetched: after a main-thread post the ad is built locally, while the real SDK
     * requests ads from its server.
     */
    private void answer(AdSlot slot, ErrorListener listener, Runnable load) {
        PlainAdView.MAIN.post(() -> {
            if (config.appId == null || config.appId.isEmpty()) {
                listener.onError(40001, "app id missing");
            } else if (slot.codeId == null || slot.codeId.isEmpty()) {
                listener.onError(40002, "code id missing");
            } else {
                load.run();
            }
        });
    }

    /**
     * The timeout is ignored, so onTimeout never fires, while the real SDK calls it when loading
     * takes too long.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        answer(slot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(context, slot)));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, listener, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot));
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, listener, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
