/*
 * Handles the server reply to the reward report that RewardVideoListener.onReward posts. Only an
 * HTTP success with a non-null body and errCode 0 runs successTask, which passes onReward on to
 * the app. Every outcome, success or failure, sets reportFinished and forwards a close that
 * onAdClose held back, unless the close was already sent.
 */
package ads.bridge;

import android.os.Looper;

import app.bridge.AdCloseErrorForwarder;
import core.http.ResponseCallback;
import core.http.Request;
import core.http.Response;
import core.log.Logger;
import sdk.model.ReportResponse;
import sdk.util.ActivityUtils;

public class ReportCallback extends ResponseCallback<ReportResponse> {
    public final Runnable successTask;
    public final RewardVideoListener owner;

    public ReportCallback(RewardVideoListener owner, Looper looper, Runnable successTask) {
        // The looper is the Activity's main looper, so both callbacks run on the main thread, as
        // the owner's flags and the UI calls need.
        super(looper);
        this.owner = owner;
        this.successTask = successTask;
    }

    @Override
    public void onResponse(
            Request request,
            Response<ReportResponse> response) {
        if (!response.isSuccessful()) {
            Logger.e(RewardVideoListener.TAG, new StringBuilder("report: code=").append(response.code()).toString());
        } else if (response.body() == null) {
            Logger.e(RewardVideoListener.TAG, "report: body=null");
        } else if (response.body().getErrCode() != 0) {
            Logger.e(RewardVideoListener.TAG, new StringBuilder("report: errCode=").append(response.body().getErrCode()).append(" errMsg=").append(response.body().getErrMsg()).toString());
        } else {
            // Only here does the app learn of the reward; a failed report logs the problem and the
            // reward is never dispatched.
            successTask.run();
        }
        owner.reportFinished = true;
        // Covers the case where the user closed the ad while the report was in flight: onAdClose
        // held back the close, so it is sent here once.
        if (owner.closed && !owner.closeNotified && owner.listener != null && ActivityUtils.isAlive(owner.activity)) {
            ((AdCloseErrorForwarder) owner.listener).onAdClose(owner.slotId);
        }
    }

    @Override
    public void onFailure(
            Request request, Throwable error) {
        // Cancelled requests are not logged, but still mark the report finished below.
        if (!request.isCanceled()) {
            Logger.e(RewardVideoListener.TAG, new StringBuilder("report: ").append(error.getMessage()).toString());
        }
        owner.reportFinished = true;
        if (owner.closed && !owner.closeNotified && owner.listener != null && ActivityUtils.isAlive(owner.activity)) {
            ((AdCloseErrorForwarder) owner.listener).onAdClose(owner.slotId);
        }
    }
}
