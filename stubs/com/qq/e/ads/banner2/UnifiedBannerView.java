package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import standin.PlainAdView;

/**
 * Stand-in for network G's SDK (com.qq.e): a banner view. loadAD() answers later on the main
 * thread and fills the view with the ad; its close label takes the ad away.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Asks GDTADManager whether to refuse instead of requesting an ad, unlike the real view, which
     * loads one from its server.
     */
    public void loadAD() {
        PlainAdView.MAIN.post(() -> {
            AdError error = GDTADManager.getInstance().refusal(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            addView(new PlainAdView(getContext(), "广告 " + posId, "×") {
                @Override
                protected void onClick() {
                    listener.onADClicked();
                }

                @Override
                protected void onClose() {
                    remove();
                    listener.onADClosed();
                }
            });
            listener.onADReceive();
            listener.onADExposure();
        });
    }
}
