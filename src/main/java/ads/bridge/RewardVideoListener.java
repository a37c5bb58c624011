/*
 * Receives a vendor adapter's reward-video events for one request and turns them into tracker
 * reports and app events posted on the UI thread. Each callback except onError clears loadingFlag
 * and the manager's rewardLoading and cancels the 10 s timeout. onError retries through
 * AdManager.loadRewardVideo while attempts and time remain. A reward can be confirmed with the
 * server first, and the rewarded, closed, reportFinished and closeNotified flags, shared with
 * ReportCallback and RewardCloseTask, make sure the close reaches the app exactly once, after the
 * report.
 */
package ads.bridge;

import android.app.Activity;

import com.mob.adsdk.util.ReportCipher;

import ads.bridge.AdManager.RewardListener;
import sdk.core.ApiServer;
import sdk.core.ReportTracker;
import core.log.Logger;
import sdk.model.AdConfig.AdEntry;
import sdk.util.ActivityUtils;
import sdk.util.AdUtils;
import core.http.HttpClient;
import sdk.vendor.DrawVideoLoader;

public class RewardVideoListener implements DrawVideoLoader.RewardCallback {

    static final String TAG = "adsdk";
    public final String slotId;
    /**
     * Same array that loadRewardVideo created: true until a non-error callback, and set to false
     * before a retry so this request never retries twice.
     */
    public final boolean[] loadingFlag;
    public final Runnable timeoutTask;
    /**
     * Set by onReward; onAdClose uses it to hold back the close while a report is pending.
     */
    public boolean rewarded;
    public final AdEntry entry;
    public final int[] clickCount;
    public final String posId;
    public final RewardListener listener;
    public final int retryCount;
    /**
     * The isRewardVideoOnly flag from the original call, passed on unchanged to each retry.
     */
    public final boolean forceReload;
    public final Activity activity;
    /**
     * Absolute epoch-millisecond limit; retries are made only while the current time is before it.
     */
    public final long deadline;
    public final AdManager manager;
    /**
     * Set by ReportCallback when the reward report ends, whether it succeeded or failed.
     */
    public boolean reportFinished;
    public boolean videoCompleted;
    /**
     * closed records that the vendor closed the ad; closeNotified records that the app was told,
     * so ReportCallback can send a held-back close once.
     */
    public boolean closed;
    public boolean closeNotified;

    public RewardVideoListener(AdManager manager, boolean[] loadingFlag, Runnable timeoutTask, String slotId, String posId, AdEntry entry, RewardListener listener, Activity activity, int[] clickCount, int retryCount, long deadline, boolean forceReload) {
        this.manager = manager;
        this.loadingFlag = loadingFlag;
        this.timeoutTask = timeoutTask;
        this.slotId = slotId;
        this.posId = posId;
        this.entry = entry;
        this.listener = listener;
        this.activity = activity;
        this.clickCount = clickCount;
        this.retryCount = retryCount;
        this.deadline = deadline;
        this.forceReload = forceReload;
        rewarded = false;
        reportFinished = false;
        videoCompleted = false;
        closed = false;
        closeNotified = false;
    }

    @Override
    public void onAdLoad() {
        Logger.d(TAG, "RewardVideoAd onAdLoad");
        loadingFlag[0] = false;
        manager.rewardLoading = false;
        manager.mainHandler.removeCallbacks(timeoutTask);

        // Reports event 6 to the tracker; the other callbacks report 2 for a click, 1 for a show,
        // 4 for an error, 3 for a reward and 5 for completion.
        ReportTracker.getInstance().report(slotId, "reward_video", posId, entry.getVendor(), entry.getUnitId() ,6, 0, null);

        if (listener != null && ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new RewardLoadedTask(this));
        }
    }

    @Override
    public void onAdClick() {
        // The counter is incremented before the check, so the first click is checked as 1;
        // reaching the configured kill count fails the state check before the click is reported.
        AdManager.showClickWarning(manager, activity,++this.clickCount[0]);
        Logger.d(TAG, "RewardVideoAd onAdClick");
        loadingFlag[0] = false;
        manager.rewardLoading = false;
        manager.mainHandler.removeCallbacks(timeoutTask);

        ReportTracker.getInstance().report(slotId, "reward_video", posId, entry.getVendor(), entry.getUnitId() , 2, 0, null);

        if (listener != null && ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new RewardClickTask(this));
        }
    }

    @Override
    public void onAdClose() {
        closed = true;
        Logger.d(TAG, "RewardVideoAd onAdClose");
        loadingFlag[0] = false;
        manager.rewardLoading = false;
        manager.mainHandler.removeCallbacks(timeoutTask);
        // 需要上报奖励时，等上报结束后再通知关闭
        if (!rewarded || !manager.configStore.getSettings().isReport() || reportFinished) {
            if (listener != null && ActivityUtils.isAlive(activity)) {
                activity.runOnUiThread(new RewardCloseTask(this));
            }
        }

        // A video that played to completion without a reward is recorded as result -9999 for this
        // entry.
        if (!rewarded && videoCompleted) {
            AdManager.recordLoadResult(manager, "reward_video", entry, slotId, -9999, null);
        }
    }

    @Override
    public void onAdShow() {
        Logger.d(TAG, "RewardVideoAd onAdShow");
        loadingFlag[0] = false;
        manager.rewardLoading = false;
        manager.mainHandler.removeCallbacks(timeoutTask);

        ReportTracker.getInstance().report(slotId, "reward_video", posId, entry.getVendor(), entry.getUnitId() ,1, 0, null);

        if (listener != null && ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new RewardShownTask(this));
        }
    }

    @Override
    public void onError(int code, String message) {
        String normalized = AdManager.normalizeAdName(manager, message);
        Logger.d(TAG, new StringBuilder().append("RewardVideoAd onError: code=").append(code).append(", message=").append(normalized).toString());
        // The raw vendor message is recorded, because recordLoadResult parses the code after the
        // full-width colon; the app gets the normalized text.
        AdManager.recordLoadResult(manager, "reward_video", entry, slotId, code, message);
        manager.mainHandler.removeCallbacks(timeoutTask);

        ReportTracker.getInstance().report(slotId, "reward_video", posId, entry.getVendor(), entry.getUnitId() ,4, code, message);

        // Retries only before any success callback, while retryCount is above 1 and the deadline
        // has not passed. Starting with 3 allows retries at 2 and 1, three attempts in all; each
        // retry gets a new slot id and its own timeout.
        if (loadingFlag[0] && retryCount > 1 && System.currentTimeMillis() < deadline) {
            loadingFlag[0] = false;
            manager.loadRewardVideo(activity, AdUtils.newSlotId(), posId,  forceReload, listener, retryCount - 1, deadline);
        } else {
            // The final failure resets the manager's reward state and sends the normalized error
            // to the app.
            manager.rewardStartTime = 0;
            manager.rewardLoading = false;
            if (listener != null && ActivityUtils.isAlive(activity)) {
                activity.runOnUiThread(new RewardErrorTask(this, code, normalized));
            }
        }
    }

    @Override
    public void onReward() {
        rewarded = true;
        Logger.d(TAG, "RewardVideoAd onReward");
        loadingFlag[0] = false;
        manager.rewardLoading = false;
        manager.mainHandler.removeCallbacks(timeoutTask);

        ReportTracker.getInstance().report(slotId, "reward_video", posId, entry.getVendor(), entry.getUnitId() ,3, 0, null);

        // Unless reporting is enabled, the reward reaches the app right away through this task;
        // otherwise it reaches the app only after ReportCallback sees a successful reply.
        Runnable successTask = new RewardDispatchTask(this);

        if (manager.configStore.getSettings().isReport()) {
            // Builds the query string uid, i, t, u, v, vu and e=3, with an empty uid when userId
            // is null; it is encoded with ReportCipher and posted as text/plain to the API base
            // URL plus "/open/report".
            StringBuilder sb = new StringBuilder("uid=").append(manager.allocatedAdState.userId != null ? manager.allocatedAdState.userId : "").append("&i=");
            // slot id
            sb.append(slotId)
                    // ad type
                    .append("&t=").append("reward_video")
                    // pos id
                    .append("&u=").append(posId)
                    // vendor
                    .append("&v=").append(entry.getVendor())
                    // vendor unit id
                    .append("&vu=").append(entry.getUnitId())
                    // event type
                    .append("&e=").append(3);
            String data = sb.toString();
            data = ReportCipher.encode(data);
            HttpClient.getInstance().post(
                    null,
                    ApiServer.getInstance().getBaseUrl() + "/open/report",
                    null, null,
                    data.getBytes(), "text/plain",
                    new ReportCallback(this, activity.getMainLooper(), successTask));

        } else {
            // With reporting disabled, reportFinished stays false, but onAdClose does not wait for
            // it because the report check fails first.
            successTask.run();
        }
    }

    @Override
    public void onVideoCached() {
        Logger.d(TAG, "RewardVideoAd onVideoCached");
        loadingFlag[0] = false;
        manager.rewardLoading = false;
        manager.mainHandler.removeCallbacks(timeoutTask);
        if (listener != null && ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new RewardCachedTask(this));
        }
    }

    @Override
    public void onVideoComplete() {
        // Remembered so onAdClose can record -9999 if the ad closes without a reward.
        videoCompleted = true;
        Logger.d(TAG, "RewardVideoAd onVideoComplete");
        loadingFlag[0] = false;
        manager.rewardLoading = false;
        manager.mainHandler.removeCallbacks(timeoutTask);

        ReportTracker.getInstance().report(slotId, "reward_video", posId, entry.getVendor(), entry.getUnitId() ,5, 0, null);

        if (listener != null && ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new RewardCompleteTask(this));
        }
    }
}
