/*
 * Polls until a splash load's deadline. Each run either reports a timeout to the splash callback
 * or calls AdManager.loadSplashAd again with the same absolute deadline of startTime plus
 * timeoutMs.
 */
package ads.bridge;

import android.app.Activity;
import android.view.ViewGroup;

import ads.bridge.AdManager.SplashListener;
import core.log.Logger;
import sdk.util.ActivityUtils;

/**
 * 配置超时任务
 */
public class ConfigTimeoutTask implements Runnable {
    /**
     * 管理类
     */
    public final AdManager manager;
    /**
     * 开始时间
     */
    public final long startTime;
    /**
     * 超时时间
     */
    public final int timeoutMs;
    /**
     * 开屏回调
     */
    public final SplashListener callback;
    /**
     * 上下文
     */
    public final Activity activity;
    /**
     * 广告位
     */
    public final String adPosition;
    /**
     * 开屏广告标识
     */
    public final String slotId;
    /**
     * 广告容器
     */
    public final ViewGroup containerView;

    public ConfigTimeoutTask(AdManager manager, long startTime, int timeoutMs, SplashListener callback,
                             Activity activity, String slotId, String position, ViewGroup containerView) {
        this.manager = manager;
        this.startTime = startTime;
        this.timeoutMs = timeoutMs;
        this.callback = callback;
        this.activity = activity;
        this.slotId = slotId;
        this.adPosition = position;
        this.containerView = containerView;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Example: startTime 10000 and timeoutMs 3000 give a deadline of 13000. At now 12500 the
        // load is retried; at 13000 or later the timeout error is sent.
        if (startTime + timeoutMs <= now) {
            Logger.w("adsdk", "拉取配置超时");
            // The timeout error is dropped when the callback is null or the activity is not
            // active.
            if (callback != null && ActivityUtils.isActive(activity)) {
                callback.onError(slotId, -10001, "拉取配置超时");
                return;
            }
            return;
        }
        if (ActivityUtils.isActive(activity)) {
            // The deadline stays fixed while now plus 1000 is passed as a new time value, so
            // repeated runs of this task cannot push the overall timeout further out.
            AdManager.loadSplashAd(manager, activity, slotId, adPosition, containerView, startTime + timeoutMs, callback, 2, now + 1000);
        }
    }
}
