/*
 * Runs on the UI thread to place a banner in the activity's ad_view container and start loading
 * it. It reads left, top, right and bottom pixel margins from the page's JSON and applies them to
 * the container's layout params. It then hands the container to AdManager.loadBanner with a
 * BannerListener, which reports events back through the stored callback.
 */
package app.bridge;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ad.core.AdManager;
import jsbridge.callback.JsCallback;

import com.huanbao.shop.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerTask implements Runnable {
    public final Activity activity;
    /**
     * Page-supplied object expected to hold integer keys left, top, right and bottom at its top
     * level.
     */
    public final JSONObject margins;
    public final JsCallback<String> callback;
    public BannerTask(WebBridge bridge, Activity activity, JSONObject margins, JsCallback<String> callback) {
        this.activity=activity;
        this.margins=margins;
        this.callback=callback;
    }

    @Override
    public void run() {
        FrameLayout contentView =(FrameLayout) activity.getWindow().getDecorView().findViewById(R.id.ad_view);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        try {
            // getInt throws when any key is missing or not numeric, so one absent key skips both
            // the log and setMargins, and the params keep their default zero margins.
            Log.e("-----------------", "left = "+ margins.getInt("left") +" top = "+ margins.getInt("top") +" right = "+ margins.getInt("right")+" bottom = "+ margins.getInt("bottom"));
            layoutParams.setMargins(
                    margins.getInt("left"),
                    margins.getInt("top"),
                    margins.getInt("right"),
                    margins.getInt("bottom"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The lookup returns null when the decor view has no ad_view; the params are then skipped,
        // but loadBanner still receives the null container.
        if(contentView!=null)
            contentView.setLayoutParams(layoutParams);
        AdManager.loadBanner(activity,contentView,new BannerListener(this));
    }

}
