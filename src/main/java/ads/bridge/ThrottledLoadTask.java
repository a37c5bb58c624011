/*
 * Guards reward-video loads using state kept on the AdManager. It rejects a request made within 5
 * seconds of the last started load, or while a load is marked in progress and less than 60 seconds
 * old. Otherwise it records the start and calls loadRewardVideo.
 */
package ads.bridge;

import android.app.Activity;
import android.widget.Toast;

import ads.bridge.AdManager.RewardListener;
import sdk.util.ActivityUtils;

/**
 * 加载节流任务，用于控制广告加载频率。
 */
public class ThrottledLoadTask implements Runnable {
    /**
     * 广告位标识字符串。
     */
    public final String adPosition;

    /**
     * 持有的 Activity 引用（用于生命周期判断和 UI 操作）。
     */
    public final Activity activity;

    /**
     * 是否强制重新加载广告。
     */
    public final boolean forceReload;

    /**
     * 激励视频广告回调接口实例。
     */
    public final RewardListener listener;

    /**
     * 广告管理器实例（负责实际的广告加载逻辑）。
     */
    public final AdManager manager;

    /**
     * 广告槽位 ID。
     */
    public final String slotId;

    public ThrottledLoadTask(AdManager manager, Activity activity, String slotId, String adPosition, boolean forceReload, RewardListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.slotId = slotId;
        this.adPosition = adPosition;
        this.forceReload = forceReload;
        this.listener = listener;
    }

    /**
     * 检查加载频率后执行加载操作。
     */
    @Override
    public void run() {
        if (ActivityUtils.isActive(this.activity)) {
            long now = System.currentTimeMillis();
            long elapsed = now - this.manager.rewardStartTime;
            // Example: the last start was at 100000. At now 103000, elapsed is 3000 and the
            // request is rejected. At now 130000 with loading set, elapsed is 30000 and it is
            // rejected. At now 170000, elapsed is 70000 and it loads even if the flag is still
            // set.
            if (elapsed < 5000L) {
                // 距上次加载不足 5 秒
                if (this.listener != null) {
                    this.listener.onError(this.slotId, -10003, "操作太频繁，请5秒后再试");
                    Toast.makeText(this.activity, "操作太频繁，请5秒后再试", Toast.LENGTH_LONG).show();
                }
            } else if (this.manager.rewardLoading && elapsed < 60000L) {
                // 正在加载中且未超过 60 秒
                if (this.listener != null) {
                    this.listener.onError(this.slotId, -10004, "加载中");
                }
            } else {
                // The start time and the flag are set before loading, so requests arriving in the
                // meantime hit the checks above.
                this.manager.rewardStartTime = now;
                this.manager.rewardLoading = true;
                this.manager.loadRewardVideo(this.activity, this.slotId, this.adPosition, this.forceReload, this.listener, 2, 1000L + now);
            }
        }
    }
}
