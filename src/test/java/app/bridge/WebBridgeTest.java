/*
 * Calls the web bridge's other methods through Page and checks their answers and side effects:
 * saved values, version and installed-app checks, started intents, loaded URLs and IbxConfig's
 * settings. Without WeChat installed, every WeChat call answers type -1. The other WeChat tests
 * first run installWeChat, which registers a com.tencent.mm package signed with the signature the
 * WeChat SDK compares and a provider for its queries. sentToWeChat then picks up the intent the
 * app started, and weChatAnswers sends a response back through MMessageActV2 and WXEntryActivity,
 * returning what the page receives.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.aiyingli.ibxmodule.IBXMainActivity;
import com.huanbao.shop.Page;
import com.huanbao.shop.R;
import com.huanbao.shop.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.webbridge.IbxConfig;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Answers.class)
public class WebBridgeTest {
    /**
     * Loopback URL used as the thumbnail or image path of the share kinds that need one.
     */
    static final String THUMB = "http://127.0.0.1:18321/page?name=thumb.png";
    Page page;

    @Before
    public void setUp() throws Exception {
        page = new Page();
    }

    @Test
    public void saveInfoThenReadInfo() throws Exception {
        // SaveInfo answers code 1 when stored, and ReadInfo returns the value under name.
        page.call("SaveInfo", new JSONObject("{key:'phone',value:'138'}"));
        assertEquals(1, page.answer().getInt("code"));
        page.call("ReadInfo", new JSONObject("{key:'phone'}"));
        assertEquals("138", page.answer().getString("name"));
        // An empty key on ReadInfo or an empty value on SaveInfo answers code 0.
        page.call("ReadInfo", new JSONObject("{key:''}"));
        assertEquals(0, page.answer().getInt("code"));
        page.call("SaveInfo", new JSONObject("{key:'phone',value:''}"));
        assertEquals(0, page.answer().getInt("code"));
    }

    @Test
    public void versionAndInstalledApps() throws Exception {
        // getVer answers code 1 with the version name under name.
        page.call("getVer", new JSONObject());
        JSONObject ver = page.answer();
        assertEquals(1, ver.getInt("code"));
        assertEquals("1.0", ver.getString("name"));
        // checkAppInstalled's answer is the return value of call, "true" or "false"; WeChat counts
        // as absent until installWeChat runs.
        assertEquals("true", page.call("checkAppInstalled", new JSONObject("{packageName:'com.huanbao.shop'}")));
        assertEquals("false", page.call("checkAppInstalled", new JSONObject("{packageName:'com.tencent.mm'}")));
    }

    @Test
    public void openUrlAndSetUrl() throws Exception {
        // An empty url starts nothing; a non-empty one starts ACTION_VIEW with the url as its
        // data.
        page.call("openUrl", new JSONObject("{url:''}"));
        assertNull(shadowOf(page.app).getNextStartedActivity());
        page.call("openUrl", new JSONObject("{url:'http://127.0.0.1:18321/page'}"));
        Intent view = shadowOf(page.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18321/page", view.getDataString());

        // Url '1' loads the test page URL into the web view and '0' the normal one.
        page.call("setUrl", new JSONObject("{Url:'1'}"));
        assertEquals(page.app.getString(R.string.page_url_test), shadowOf(page.webView).getLastLoadedUrl());
        page.call("setUrl", new JSONObject("{Url:'0'}"));
        assertEquals(page.app.getString(R.string.page_url), shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void openIbxOpensTheModuleForAValidUid() throws Exception {
        // A uid containing letters is refused and nothing starts; a numeric uid opens
        // IBXMainActivity.
        page.call("openIBX", new JSONObject("{uid:'12ab'}"));
        assertNull(shadowOf(page.app).getNextStartedActivity());

        page.call("openIBX", new JSONObject("{uid:'1024'}"));
        Intent ibx = shadowOf(page.app).getNextStartedActivity();
        assertEquals(IBXMainActivity.class.getName(), ibx.getComponent().getClassName());
        // IbxConfig gets the uid as targetId and the app's key; the device id stored under oaid in
        // the mdid preferences becomes imei and is also written to UserInfo's Imei.
        assertEquals("1024", IbxConfig.targetId);
        assertEquals(page.app.getString(R.string.ibx_key), IbxConfig.key);
        String deviceId = page.app.getSharedPreferences("mdid", 0).getString("oaid", null);
        assertEquals(deviceId, IbxConfig.imei);
        assertEquals(deviceId, page.app.getSharedPreferences("UserInfo", 0).getString("Imei", null));
    }

    @Test
    public void weChatAbsentAnswersMinusOne() throws Exception {
        page.call("wxlogin", new JSONObject());
        assertEquals(-1, page.answer().getInt("type"));
        page.call("wxshare", new JSONObject("{text:'hi'}"));
        assertEquals(-1, page.answer().getInt("type"));
        page.call("wxopenmini", new JSONObject("{userName:'gh_1'}"));
        assertEquals(-1, page.answer().getInt("type"));
    }

    /** Installs WeChat with the signature its SDK checks. */
    private void installWeChat() throws Exception {
        // Read by reflection from the SDK's private field, so the installed package carries the
        // very signature the SDK compares.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        // The meta-data gives WeChat's application info the SDK's own Build.SDK_INT as its open
        // SDK version.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        // Registered under the authority the SDK queries, so the mini-program launch has a
        // provider to reach.
        ShadowContentResolver.registerProviderInternal("com.tencent.mm.sdk.comm.provider", new WeChatProvider());
        shadowOf(page.app.getPackageManager()).installPackage(weChat);
    }

    /** WeChat's provider, through which the SDK opens a mini program. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static, so it keeps queries across tests; each entry is the URI's last segment followed
         * by the selection args.
         */
        static final List<String> asked = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            asked.add(uri.getLastPathSegment() + " " + Arrays.toString(args));
            // Returns no cursor; the test only records the query.
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The request the app handed WeChat. */
    private Bundle sentToWeChat() throws Exception {
        // Polls up to 200 times, 50 ms apart (about 10 s), since the intent may be started after
        // call returns; it must target a com.tencent.mm component, and its extras are the SDK's
        // request bundle.
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(page.app).getNextStartedActivity();
            if (intent != null) {
                assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
                return intent.getExtras();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing sent to WeChat");
    }

    /** WeChat answers: its result reaches the app's result screen. */
    private JSONObject weChatAnswers(BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        // Serializes the response into a bundle, then sends it through MMessageActV2 from a
        // context whose package name is com.tencent.mm.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = page.app.getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(new ContextWrapper(page.app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The started intent gets the wx_token_key extra before WXEntryActivity is created with
        // it, so the activity handles the response and answers the page.
        Intent intent = shadowOf(page.app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, intent).create();
        return page.answer();
    }

    @Test
    public void weChatLoginAndMiniProgramAnswerThePage() throws Exception {
        installWeChat();
        page.call("wxlogin", new JSONObject("{state:'s1'}"));
        // The request is rebuilt from the bundle to check the state the page passed through.
        SendAuth.Req req = new SendAuth.Req(sentToWeChat());
        assertEquals("s1", req.state);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c0de";
        resp.state = req.state;
        JSONObject answer = weChatAnswers(resp);
        // The page's answer carries the code, errCode 0 and done true.
        assertEquals("c0de", answer.getString("code"));
        assertEquals(0, answer.getInt("errCode"));
        assertTrue(answer.getBoolean("done"));

        page.call("wxopenmini", new JSONObject("{userName:'gh_1',path:'/p'}"));
        // The mini-program launch shows up as a provider query named launchWXMiniprogram whose
        // args include the user name.
        assertTrue(WeChatProvider.asked.toString(), WeChatProvider.asked.stream().anyMatch(a -> a.startsWith("launchWXMiniprogram") && a.contains("gh_1")));
        WXLaunchMiniProgram.Resp back = new WXLaunchMiniProgram.Resp();
        back.extMsg = "from mini program";
        // The response's extMsg is handed back to the page.
        assertEquals("from mini program", weChatAnswers(back).getString("extMsg"));
    }

    @Test
    public void weChatShareSendsEachKind() throws Exception {
        installWeChat();
        // Each share's JSON pairs by index with the WXMediaMessage type it must produce: text,
        // URL, video, image, then mini program.
        String[] shares = {"{text:'hi'}", "{url:'http://127.0.0.1:18321/page',title:'t',thumbImag:'" + THUMB + "'}",
                "{videoUrl:'http://127.0.0.1:18321/v.mp4',thumbImag:'" + THUMB + "'}", "{imagePath:'" + THUMB + "'}",
                "{path:'/pages/index',userName:'gh_1',webpageUrl:'http://127.0.0.1:18321/page',thumbImag:'" + THUMB + "'}"};
        int[] kinds = {WXMediaMessage.IMediaObject.TYPE_TEXT, WXMediaMessage.IMediaObject.TYPE_URL,
                WXMediaMessage.IMediaObject.TYPE_VIDEO, WXMediaMessage.IMediaObject.TYPE_IMAGE,
                WXMediaMessage.IMediaObject.TYPE_OPENSDK_APPBRAND};
        for (int i = 0; i < shares.length; i++) {
            page.call("wxshare", new JSONObject(shares[i]));
            SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
            // The share's JSON is the assert message, so a failure names the case.
            assertEquals(shares[i], kinds[i], req.message.getType());
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            // The response reuses the request's transaction, and each kind's answer to the page
            // has type 2.
            resp.transaction = req.transaction;
            assertEquals(shares[i], 2, weChatAnswers(resp).getInt("type"));
        }
    }
}
