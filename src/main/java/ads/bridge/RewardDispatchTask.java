/*
 * The reward success step: either run directly or after a successful report, it posts
 * RewardPostTask to the UI thread, but only when a listener exists and the Activity is alive.
 */
package ads.bridge;

import sdk.util.ActivityUtils;

public class RewardDispatchTask implements Runnable {

    public final RewardVideoListener owner;

    public RewardDispatchTask(RewardVideoListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null
                && ActivityUtils
                .isAlive(owner.activity)) {
            owner.activity.runOnUiThread(new RewardPostTask(
                    this));
        }
    }
}
