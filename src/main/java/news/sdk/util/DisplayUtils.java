/*
 * Converts between dp and pixels with the display density, and reads the screen width from the
 * system's display metrics.
 */
package news.sdk.util;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {

    public static int px2dp(Context context, float px) {
        // Adding 0.5 before the cast rounds non-negative results to the nearest whole number: at
        // density 2.75, 100 px gives 36.36 + 0.5, so 36.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
