package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import standin.PlainAdView;

/**
 * Stand-in for network G's SDK (com.qq.e): a reward video. loadAD() answers later on the main
 * thread; shown, it covers the activity and plays 5 s, then rewards; its label closes it.
 */
public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        PlainAdView.MAIN.post(() -> {
            AdError error = GDTADManager.getInstance().refusal(posId);
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD(Activity activity) {
        PlainAdView view = new PlainAdView(activity, "激励视频 " + posId, "关闭") {
            @Override
            protected void onClick() {
                listener.onADClick();
            }

            @Override
            protected void onTimeUp() {
                listener.onVideoComplete();
                listener.onReward();
            }

            @Override
            protected void onClose() {
                remove();
                listener.onADClose();
            }
        };
        view.showOver(activity);
        listener.onADShow();
        listener.onADExpose();
        // Every video lasts five seconds in this stub, whatever the ad; the com.qq.e SDK plays the
        // ad's own video to its end.
        view.countdown(5);
    }
}
