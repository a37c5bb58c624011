/*
 * Delivers the final reward-video error, with its normalized message, on the UI thread; callers
 * check that the listener is non-null before posting it.
 */
package ads.bridge;

public class RewardErrorTask implements Runnable {

    public final RewardVideoListener owner;
    public final int code;
    public final String message;

    public RewardErrorTask(RewardVideoListener owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        owner.listener.onError(owner.slotId, this.code, this.message);

    }
}
