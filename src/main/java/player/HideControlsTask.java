/*
 * Runnable that hides the top and bottom bars and the start button of a standard player. It closes
 * any open clarity popup and shows the thin bottom progress bar in their place.
 */
package player;

import android.view.View;

import com.mob.newssdk.libraries.ydvd.YdVideoPlayerStandard;

public class HideControlsTask implements Runnable {
    public final YdVideoPlayerStandard player;

    public HideControlsTask(YdVideoPlayerStandard player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.bottomContainer.setVisibility(View.INVISIBLE);
        player.topContainer.setVisibility(View.INVISIBLE);
        player.startButton.setVisibility(View.INVISIBLE);
        // The clarity popup may never have been created, so it is dismissed only when present.
        if (player.clarityPopWindow != null) player.clarityPopWindow.dismiss();
        // screen mode 3 shows no bottom progress bar
        if (player.currentScreen != 3) {
            player.bottomProgressBar.setVisibility(View.VISIBLE);
        }
    }
}
