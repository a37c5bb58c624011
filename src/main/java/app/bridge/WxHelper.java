/*
 * Static helpers for converting dp to pixels, reading the screen width and creating and
 * registering the shared IWXAPI instance kept in a static field.
 */
package app.bridge;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jsbridge.callback.JsCallback;

public class WxHelper {
    public static JsCallback callback = null;
    public static IWXAPI wxApi = null;

    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 before truncating, to round to the nearest pixel: density 2.75 and 10 dp give
        // 27.5 + 0.5 = 28.0, so 28.
        return (int) (0.5f + (context.getResources().getDisplayMetrics().density * dp));
    }

    public static int getScreenWidth(Context context) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        } catch (Exception e) {
            // Any failure, such as the window service cast failing, yields 0 instead of an
            // exception.
            return 0;
        }
    }

    public static void registerApp(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }
}
