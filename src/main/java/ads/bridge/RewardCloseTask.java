/*
 * Sends the close to the app on the UI thread and sets closeNotified, so ReportCallback does not
 * send a second close.
 */
package ads.bridge;

import app.bridge.AdCloseErrorForwarder;

public class RewardCloseTask implements Runnable {

    public final RewardVideoListener owner;

    public RewardCloseTask(RewardVideoListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((AdCloseErrorForwarder) owner.listener).onAdClose(owner.slotId);
        owner.closeNotified = true;
    }
}
