package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import standin.PlainAdView;

/**
 * Stand-in for network G's SDK (com.qq.e): one loaded express ad. render() fills it with the ad;
 * its close label closes the ad.
 */
public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
    }

    public void render() {
        NativeExpressADView self = this;
        removeAllViews();
        addView(new PlainAdView(getContext(), "广告 " + posId, "×") {
            @Override
            protected void onClick() {
                listener.onADClicked(self);
            }

            @Override
            protected void onClose() {
                listener.onADClosed(self);
            }
        });
        listener.onRenderSuccess(this);
        // Exposure follows render here, seen or not; the com.qq.e SDK reports it once the ad is on
        // screen.
        PlainAdView.MAIN.post(() -> listener.onADExposure(self));
    }
}
