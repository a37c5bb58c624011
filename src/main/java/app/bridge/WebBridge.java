/*
 * Exposes native features to the page loaded in a DWebView. Each @JavascriptInterface method takes
 * the page's JSON argument and reads fields with opt getters, so absent keys become empty strings
 * or zero, and answers through a JsCallback. Most entry points post their work to the UI thread
 * and delegate to static helpers that take the bridge explicitly. Banner containers are kept per
 * unit id in static maps, so a load, show and destroy for the same unit act on one RelativeLayout.
 * Login, share and mini-program requests store the page callback in the static WxHelper.callback.
 */
package app.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ads.bridge.AdManager;
import ads.bridge.BannerLoadTask;
import ads.bridge.ThrottledLoadTask;
import app.bridge.device.DeviceIdCallbackImpl;
import app.bridge.device.DeviceIdRequest;
import app.bridge.device.ImeiHelper;
import sdk.util.AdUtils;
import sdk.util.Preconditions;
import app.ibx.AdInitializer;
import jsbridge.callback.JsCallback;
import app.base.util.text.StringUtils;
import app.webbridge.IbxConfig;
import app.webbridge.IbxLogger;

import com.aiyingli.ibxmodule.IBXMainActivity;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.huanbao.shop.NewsListActivity;
import com.huanbao.shop.NewsTabActivity;
import com.huanbao.shop.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class WebBridge {

    /**
     * Every entry point casts this view's context to Activity, so the bridge works only when the
     * view was created with an Activity.
     */
    public DWebView webView;

    /**
     * Banner ad views keyed by unit id. destroyBanner destroys and removes an entry, and
     * showBanner loads only when no entry exists. The map is static, so entries outlive any one
     * bridge.
     */
    public static Map<String ,AdManager.BannerAdView> bannerAds=new HashMap<>(1);
    /**
     * Containers keyed by unit id, created on first use by loadBanner or showBanner and kept after
     * destroyBanner, so a later show reuses the same view.
     */
    public static Map<String ,RelativeLayout> bannerLayouts=new HashMap<>(1);

    public WebBridge(DWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void wxlogin(Object msg, final JsCallback<String> callback) {
        // The cast and JSON reads happen on the calling thread; only the wxApi work is posted to
        // the UI thread.
        final Activity activity = (Activity) webView.getContext();
        JSONObject object = (JSONObject) msg;
        String message = object.optString("state");
        // A missing or empty state falls back to a fixed default, so the auth request always
        // carries one.
        if (TextUtils.isEmpty(message)) {
            message = "sample_wx_login";
        }
        final String state = message;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (WxHelper.wxApi.isWXAppInstalled()) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = state;
                    WxHelper.wxApi.sendReq(req);
                    // The callback is stored right after sendReq, both on the UI thread; a later
                    // login, share or mini-program call replaces it.
                    WxHelper.callback = callback;
                } else {
                    // Without the app, the page gets type -1 and a fixed message instead of a
                    // login attempt.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", -1);
                        object.put("msg", "用户未安装微信");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.complete(object.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public void wxopenmini(Object msg, final JsCallback<String> callback) {
        final Activity activity = (Activity) webView.getContext();
        JSONObject object = (JSONObject) msg;
        // optString gives "" for a missing userName or path, and those values go into the launch
        // request as they are.
        final String userName = object.optString("userName");
        final String path = object.optString("path");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (WxHelper.wxApi.isWXAppInstalled()) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = userName;
                    req.path = path;
                    WxHelper.wxApi.sendReq(req);
                    // This is the same static field used by login and share, so it holds the
                    // callback of the most recent request.
                    WxHelper.callback = callback;
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", -1);
                        object.put("msg", "用户未安装微信");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.complete(object.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public void wxshare(Object msg, final JsCallback<String> callback) {
        // Every field is copied into a final local before posting; ShareTask then decides which
        // kind of share to send.
        final Activity context = (Activity) webView.getContext();
        JSONObject object = (JSONObject) msg;
        final String text = object.optString("text");
        //网页分享
        final String url = object.optString("url");
        final String title = object.optString("title");
        final String description = object.optString("description");
        final String thumbImage = object.optString("thumbImag");
        //视频分享
        final String videoUrl = object.optString("videoUrl");
        final String imagePath = object.optString("imagePath");
        //小程序
        final String path = object.optString("path");
        final String webpageUrl = object.optString("webpageUrl");
        // optInt returns 0 when the key is missing or not numeric.
        final int miniprogramType = object.optInt("miniprogramType");
        final String userName = object.optString("userName");

        context.runOnUiThread(new ShareTask(this,text, callback, url, title, description, thumbImage, videoUrl, imagePath, path, webpageUrl, miniprogramType, userName));
    }



    /**
     * Joins the type with the current time in milliseconds, so "img" at 1234567 ms gives
     * "img1234567". Two calls of the same type in one millisecond produce the same id.
     */
    public static String createTransactionId(WebBridge bridge, String type) {
        return StringUtils.newBuilder(type).append(System.currentTimeMillis()).toString();
    }

    /**
     * Downloads and decodes an image with a blocking HTTP request, so callers run it off the UI
     * thread. Any failure, such as a malformed or empty URL or an I/O error, is printed and yields
     * null. decodeStream also returns null for data it cannot decode.
     */
    public static Bitmap fetchBitmap(WebBridge bridge, String url) {
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @JavascriptInterface
    public void loadBannerAd(final Object msg, final JsCallback<String> callback) {
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadBanner(WebBridge.this, msg, callback);
            }
        });
    }

    /**
     * Reads unitId and the optional margins array, whose indices 0 to 3 are left, top, right and
     * bottom in pixels; a missing array becomes empty, so every optInt yields 0. It loads into the
     * unit's container without attaching it to the screen, which is what showBanner does.
     */
    public static void loadBanner(WebBridge bridge, Object data, JsCallback<String> callback) {
        JSONArray margins;
        JSONObject object;
        object=(JSONObject)data;
        final String unitId=object.optString("unitId");
        margins=object.optJSONArray("margins");
        if(margins==null){
            margins=new JSONArray();
        }
        Activity activity=(Activity) bridge.webView.getContext();
        RelativeLayout layout;
        layout= bannerLayouts.get(unitId);
        // The first call for a unit creates and caches the container; later calls reuse it, so the
        // loaded ad lands in the same view that showBanner attaches.
        if(layout==null){
            layout=new RelativeLayout(activity);
            bannerLayouts.put(unitId,layout);
        }
        bridge.loadBannerInto(activity, unitId,margins,layout, callback);
    }

    /**
     * Sizes the banner in dp from the screen width less the left and right margins. It then asks
     * the AdManager to run a BannerLoadTask once the SDK is initialized, passing the same request
     * id and listener to both calls.
     */
    public final void loadBannerInto(Activity activity, String unitId, JSONArray margins, RelativeLayout layout, final JsCallback<String> callback) {
        // 可用宽度换算成 dp，高度按 6.4:1 的比例
        float width = (int) (((float) WxHelper.getScreenWidth(activity) - margins.optInt(0) - margins.optInt(2))
                / activity.getResources().getDisplayMetrics().density + 0.5f);
        // Example: a 1080 px screen, margins 30 and 30, and density 3 give (1080-60)/3+0.5 =
        // 340.5, cast to 340 dp wide, so the height is 340/6.4 = 53.125 dp.
        float height = width / 6.4f;
        AdManager manager = AdManager.getInstance();
        AdManager.AdEventListener listener = new BannerEventListener(callback, unitId);
        // A fresh id for each load, shared by runWhenInitialized and the load task.
        String requestId = AdUtils.newRequestId();
        manager.runWhenInitialized(activity, requestId, listener, new BannerLoadTask(manager, activity, requestId, unitId, layout, width, height, listener));
    }

    /**
     * The banner's page callback and unit id; BannerAdListener answers the page through them.
     */
    public static class BannerEventListener implements AdManager.AdEventListener {
        public final JsCallback<String> callback;
        public final String unitId;

        public BannerEventListener(JsCallback<String> callback, String unitId) {
            this.callback = callback;
            this.unitId = unitId;
        }

        /**
         * Errors are sent as events with sendEvent rather than complete; the JSON carries the
         * request id, "onError", and the SDK's code and message.
         */
        @Override
        public void onError(String id, int code, String message) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", id);
                object.put("event", "onError");
                object.put("code", code);
                object.put("message", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.sendEvent(object.toString());
        }
    }

    @JavascriptInterface
    public void showBannerAd(final Object msg, final JsCallback<String> callback) {
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBanner(WebBridge.this, msg, callback);
            }
        });
    }

    /**
     * Attaches the unit's container to the activity's content view, centered horizontally at the
     * top when layout is "top" and at the bottom for any other or missing value. The margins come
     * from indices 0 to 3. It loads an ad only when bannerAds has no view for the unit, so showing
     * an already loaded unit just moves its container.
     */
    public static void showBanner(WebBridge bridge, Object data, JsCallback<String> callback) {
        JSONObject object=(JSONObject) data;
        String unitId=object.optString("unitId");
        // The match is exact: {"layout":"top"} gives Gravity.TOP|CENTER_HORIZONTAL, while "TOP"
        // does not match and falls to the bottom.
        boolean top=  "top".equals(object.optString("layout"));
        JSONArray margins=object.optJSONArray("margins");
        if(margins==null){
            margins=new JSONArray();
        }

        Activity activity=(Activity)bridge.webView.getContext();
        RelativeLayout layout;
        layout= bannerLayouts.get(unitId);
        if(layout==null){
            layout=new RelativeLayout(activity);
            bannerLayouts.put(unitId,layout);
        }
        FrameLayout contentView =(FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        FrameLayout.LayoutParams lpa = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                (top?Gravity.TOP:Gravity.BOTTOM)|Gravity.CENTER_HORIZONTAL);
        lpa.setMargins(margins.optInt(0),margins.optInt(1),margins.optInt(2),margins.optInt(3));
        // A view can have only one parent, so the container is detached from wherever it was
        // before addView; without this, a second show of the same unit would throw.
        if(layout.getParent()!=null)
            ((ViewGroup)layout.getParent()).removeView(layout);
        contentView.addView(layout, lpa);
        AdManager.BannerAdView ad= bannerAds.get(unitId);
        if(ad==null){
            // The same margins array sizes the loaded banner, so the left and right margins narrow
            // both the placement and the requested width.
            bridge.loadBannerInto(activity, unitId,margins,layout, callback);
        }
    }

    @JavascriptInterface
    public void destroyBannerAd(Object data) {
        Activity activity=(Activity) webView.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyBanner(WebBridge.this, data );
            }
        });

    }

    /**
     * Destroys the unit's ad view and drops it from bannerAds. It then detaches the container from
     * the screen but keeps it in bannerLayouts, so a later show for the unit starts a fresh load
     * into the same view.
     */
    public static void destroyBanner(WebBridge bridge, Object data ) {
        JSONObject object=(JSONObject)data;
        String unitId=object.optString("unitId");
        AdManager.BannerAdView ad= bannerAds.get(unitId);
        if(ad!=null){
            ad.destroy();
            bannerAds.remove(unitId);
        }
        RelativeLayout layout;
        layout= bannerLayouts.get(unitId);
        if(layout!=null){
            if(layout.getParent()!=null)
                ((ViewGroup)layout.getParent()).removeView(layout);
        }
    }

    @JavascriptInterface
    public void showInterstitialAd(final Object msg, final JsCallback<String> callback) {
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showInterstitial(WebBridge.this, msg, callback);
            }
        });
    }

    /**
     * Computes the ad width as the screen width in dp less 100. For example, a 1080 px screen at
     * density 3 gives 1080/3+0.5 = 360.5, cast to 360, minus 100 = 260 dp. Events reach the page
     * through an AdEventForwarder built from the bridge and the callback.
     */
    public static void showInterstitial(WebBridge bridge, Object data, JsCallback<String> callback) {
        JSONObject object;
        object=(JSONObject)data;
        String unitId=object.optString("unitId");
        Activity activity=(Activity) bridge.webView.getContext();
        // 屏幕宽度换算成 dp 后减去 100
        float width= (int) (WxHelper.getScreenWidth(activity)/ activity.getResources().getDisplayMetrics().density + 0.5f) - 100.0f;
        AdManager.getInstance().showInterstitial(activity,unitId,width,new AdEventForwarder(bridge,callback));
    }


    @JavascriptInterface
    public void showRewardVideoAd(final Object msg, final JsCallback<String> callback) {
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRewardVideo(WebBridge.this, msg, callback);
            }
        });
    }

    /**
     * Loads a reward video for the page's unitId through a ThrottledLoadTask that the manager runs
     * once the SDK is initialized. The same request id and AdCloseErrorForwarder are passed to
     * both calls.
     */
    public static void showRewardVideo(WebBridge bridge, Object data, JsCallback<String> callback) {
        JSONObject object=(JSONObject)data;
        String unitId=object.optString("unitId");
        AdManager manager=AdManager.getInstance();
        Activity activity=(Activity)bridge.webView.getContext();
        AdCloseErrorForwarder eventListener=new AdCloseErrorForwarder(bridge,callback);
        String requestId=AdUtils.newRequestId();
        manager.runWhenInitialized(activity,requestId,eventListener,new ThrottledLoadTask(manager,activity,requestId,unitId,false,eventListener));
    }

    @JavascriptInterface
    public void showZyBannerAd(Object msg, final JsCallback<String> callback) {
        final Activity context = (Activity) webView.getContext();
        final JSONObject object = (JSONObject) msg;
        // The JSON goes to BannerTask whole, so it needs integer left, top, right and bottom keys
        // at its top level, unlike the margins array used by loadBannerAd.
        context.runOnUiThread(new BannerTask(this,context, object, callback));
    }

    @JavascriptInterface
    public void showZyAdRewardVideo(Object msg, final JsCallback<String> callback) {
        final Activity context = (Activity) webView.getContext();
        context.runOnUiThread(new RewardTask(this,context, callback));
    }
    @JavascriptInterface
    public void loadZyAdDialog(Object msg, final JsCallback<String> callback) {
        final Activity context = (Activity) webView.getContext();
        context.runOnUiThread(new DialogTask(this,context, callback));
    }

    /**
     * Answers with code 1 and the string stored for the key in the private "UserInfo" preferences,
     * or "" when nothing is stored. A blank key or the literal text "null" gives code 0 and a
     * fixed message instead.
     */
    @JavascriptInterface
    public void ReadInfo(Object msg, final JsCallback<String> callback) {
        final Activity activity = (Activity) webView.getContext();
        JSONObject object = (JSONObject) msg;
        final String key = object.optString("key");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check uses the trimmed key but the lookup uses the raw one, so " a" passes
                // the check and reads the entry stored under " a".
                String keystr = key.trim();
                String ret = "";
                int code = 1;
                if(keystr == null || "".equals(keystr) || "null".equals(keystr)){
                    ret += "key不能为空";
                    code = 0;
                }
                if(code!=0){
                    SharedPreferences sp = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                    String name = sp.getString(key, "");
                    ret = name.toString();
                }
                JSONObject re = new JSONObject();
                try {
                    re.put("code", code);
                    re.put("name", ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.complete(re.toString());
            }
        });
    }

    /**
     * Validates key and value the same way ReadInfo validates its key, and saves through
     * ImeiHelper.saveValue only when both pass. When both are blank, both messages are appended
     * into name and code is 0. On success, name holds a fixed success message.
     */
    @JavascriptInterface
    public void SaveInfo(Object msg, final JsCallback<String> callback) {
        final Activity activity = (Activity) webView.getContext();
        JSONObject object = (JSONObject) msg;
        final String key = object.optString("key");
        final String value = object.optString("value");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String keystr = key.trim();
                String ret = "";
                int code = 1;
                if(keystr == null || "".equals(keystr) || "null".equals(keystr)){
                    ret += "key不能为空";
                    code = 0;
                }
                String valuestr = value.trim();
                if(valuestr == null || "".equals(valuestr) || "null".equals(valuestr)){
                    ret += ("value不能为空");
                    code = 0;
                }
                if(code!=0){
                    ret = "保存成功";
                    // The untrimmed key and value are what get saved, so surrounding spaces are
                    // kept.
                    ImeiHelper.saveValue(activity, key, value);
                }
                JSONObject re = new JSONObject();
                try {
                    re.put("code", code);
                    re.put("name", ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.complete(re.toString());
            }
        });
    }

    /**
     * Answers synchronously with a boolean instead of a callback, on the bridge's calling thread.
     * An empty package name returns false without querying; otherwise it scans the
     * installed-package list for an exact name match.
     */
    @JavascriptInterface
    public boolean checkAppInstalled(Object msg) {

        Context context = webView.getContext();
        JSONObject object = (JSONObject) msg;
        String packageName = object.optString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            return  false;
        }
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> pakageinfos = pManager.getInstalledPackages(0);
        if (pakageinfos != null) {
            for (PackageInfo pakageinfo : pakageinfos) {
                if (pakageinfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends an ACTION_VIEW intent for the page's url on the UI thread and swallows any failure,
     * such as no app handling the scheme, so the page gets no result either way. An empty url
     * returns at once.
     */
    @JavascriptInterface
    public void openUrl(Object msg) {
        final Context context = webView.getContext();
        JSONObject object = (JSONObject) msg;
        final String url = object.optString("url");
        if(TextUtils.isEmpty(url)){
            return;
        }
        Activity activity=(Activity)context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

   /**
    * Starts NewsListActivity with the page's name as the "name" extra, falling back to a fixed
    * default title when the name is missing or empty. It starts the activity from the bridge's
    * calling thread, without runOnUiThread.
    */
   @JavascriptInterface
    public void openNewsList(Object msg) {
        Activity activity = (Activity) webView.getContext();
        JSONObject object = (JSONObject) msg;
        String title=object.optString("name");
        if (TextUtils.isEmpty(title)) {
           title="推荐";
       }
        Intent intent=new Intent(activity, NewsListActivity.class);
        intent.putExtra("name",title);
        activity.startActivity(intent);
    }


    @JavascriptInterface
    public void openNewsTab(Object msg) {
        Activity activity = (Activity) webView.getContext();
        Intent intent=new Intent(activity,NewsTabActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Answers with this app's versionCode and versionName; if the package lookup fails, code stays
     * 0 and name is "", so the page always gets both keys.
     */
    @JavascriptInterface
    public void getVer(Object msg, final JsCallback<String> callback) {
        final Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PackageManager manager = activity.getPackageManager();
                int code = 0;
                String name;
                try {
                    PackageInfo packageInfo = manager.getPackageInfo(activity.getPackageName(), 0);
                    code = packageInfo.versionCode;
                    name = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    name = "";
                }
                JSONObject re = new JSONObject();
                try {
                    re.put("code", code);
                    re.put("name", name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.complete(re.toString());
            }
        });
    }

    /**
     * Stores the page's id as the user id on the AdManager's allocated state. The argument is cast
     * straight to String, so a non-string value throws ClassCastException on the UI thread. The
     * state check fails when allocatedAdState has not been set.
     */
    @JavascriptInterface
    public void setUserId(Object userId) {
        Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager manager = AdManager.getInstance();
                String id = (String) userId;
                Preconditions.checkState(manager.allocatedAdState != null, "AdSdk is not initialized");
                manager.allocatedAdState.userId = id;
            }
        });
    }


    /**
     * Reloads the web view with one of two string resources: Url "1" selects page_url_test, and
     * any other value, including a missing one, selects page_url.
     */
    @JavascriptInterface
    public void setUrl(Object msg) {
        //获取当前Activty
        Activity activity = (Activity) webView.getContext();
        //获取Activty解析后的JSON对象
        JSONObject object = (JSONObject) msg;
        //获取传参Url
        String Url = object.optString("Url");

        //切换改变URl并刷新WebView
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(Url)) {
                    webView.loadUrl(activity.getString(R.string.page_url_test));
                } else {
                    webView.loadUrl(activity.getString(R.string.page_url));
                }
            }
        });
    }

    /**
     * Gathers a device identifier, configures IbxConfig from the page's uid and, when every
     * IbxConfig field is non-empty, opens IBXMainActivity. Above API 28 it initializes
     * MdidSdkHelper with a DeviceIdCallbackImpl; otherwise it reads the slot-0 IMEI through
     * reflection and saves it under "Imei". Everything runs on the bridge's calling thread.
     */
    @JavascriptInterface
    public void openIBX(Object msg) {
        //获取当前Activty
        Activity activity = (Activity) webView.getContext();
        //获取Activty解析后的JSON对象
        JSONObject object = (JSONObject) msg;
        //获取传参
        String uid = object.optString("uid");

        ImeiHelper imeiHelper = new ImeiHelper();
        Application application = activity.getApplication();
        // API 28 以上获取 OAID
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

            try {
                // JLibrary.InitEntry is called before MdidSdkHelper.InitSdk; any exception from
                // either is printed, and the method continues with whatever Imei value is already
                // stored.
                JLibrary.InitEntry(application);
                DeviceIdRequest deviceIdRequest = new DeviceIdRequest();
                deviceIdRequest.callback = new DeviceIdCallbackImpl(imeiHelper, application);
                int errCode = MdidSdkHelper.InitSdk(application.getApplicationContext(), false, deviceIdRequest);
                switch (errCode) {
                    //初始化失败时直接回调空结果
                    case 1008611:
                    case 1008612:
                    case 1008613:
                    case 1008615:
                        // For the listed return codes, the callback is invoked once with false and
                        // null, then cleared from the request.
                        if (deviceIdRequest.callback != null) {
                            deviceIdRequest.callback.onResult(false, null);
                            deviceIdRequest.callback = null;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { // API 28 以下获取 imei

            TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            String imei;
            try {
                // getImei(int) is looked up by reflection and called for slot 0. An exception
                // thrown inside getImei arrives wrapped in InvocationTargetException, and each
                // failure stores a fixed placeholder text instead of an id.
                imei = (String) tm.getClass().getMethod("getImei", int.class).invoke(tm, 0);
            } catch (NoSuchMethodException ex) {
                imei = "请获取 imei ";
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                imei = "请获取 imei ";
                ex.printStackTrace();
            } catch (InvocationTargetException ex) {
                imei = "请获取 imei ";
                ex.printStackTrace();
            }
            ImeiHelper.saveValue(application, "Imei", imei);
        }
        //获取存储的Imei
        String imei = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("Imei", "").toString();
        Application ibxApplication = activity.getApplication();
        // A non-empty uid longer than 18 characters or containing a non-digit only logs a warning
        // and leaves IbxConfig untouched, while an empty uid passes. For example, "12345"
        // configures, but "12a" and a 19-digit id do not.
        if (!TextUtils.isEmpty(uid) && (uid.length() > 18 || !uid.matches("[0-9]+"))) {
            IbxLogger.warn("targetId 最长支持18位且是纯数字");
        } else {
            IbxConfig.application = ibxApplication;
            IbxConfig.egid = "";
            IbxConfig.targetId = uid;
            IbxConfig.imei = imei;
            IbxConfig.busId = "";
            IbxConfig.key = "";
            // AdInitializer.init runs only after every IbxConfig field has been assigned.
            AdInitializer.init(ibxApplication);
        }
        //判断是否可跳转至第三方
        if (!TextUtils.isEmpty(IbxConfig.egid)
                && !TextUtils.isEmpty(IbxConfig.imei)
                && !TextUtils.isEmpty(IbxConfig.busId)
                && !TextUtils.isEmpty(IbxConfig.targetId)
                && !TextUtils.isEmpty(IbxConfig.key)) {
            // The launch requires all five IbxConfig fields to be non-empty at this point,
            // whichever call set them; otherwise only an info log is written.
            Intent intent = new Intent(activity, IBXMainActivity.class);
            activity.startActivity(intent); //启动调用
        } else {
            Log.i("openIBX", "openIBX: 没有注册");
        }
    }
}
