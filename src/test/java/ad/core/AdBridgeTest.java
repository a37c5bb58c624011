/*
 * Robolectric tests that drive the page bridge's ad tasks and check both what appears on screen
 * and what the page is told. Each helper restarts the SDK from the cached server config with
 * chosen keys changed, runs one task with the shared callback, and then runs the main looper so
 * the ad appears. The callback reduces every answer and event to a "code event" string in page.
 * Each test then compares the full ordered list, including falling back to the other network and
 * answering a missing config.
 */
package ad.core;

import static ad.core.AdManagerTest.ad;
import static ad.core.AdManagerTest.idle;
import static ad.core.AdManagerTest.start;
import static ad.core.AdManagerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ad.dialog.AdDialog;
import app.bridge.BannerTask;
import app.bridge.DialogTask;
import app.bridge.RewardTask;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import jsbridge.callback.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.PlainAdView;
import stubserver.StubServer;

/**
 * The page's banner, reward video and dialog ads, reached as the page bridge reaches them: through
 * BannerTask, RewardTask and DialogTask with the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    Activity activity;
    FrameLayout container;
    /**
     * Receives the SDK's init failure messages from start.
     */
    final List<String> fails = new ArrayList<>();
    /** The page's answers, as "code event". */
    final List<String> page = new ArrayList<>();
    final JsCallback<String> callback = new JsCallback<String>() {
        @Override
        public void complete(String data) {
            try {
                JSONObject answer = new JSONObject(data);
                // Keeps the code and the first word of event, so {"code":200,"event":"onAdShow x"}
                // is recorded as "200 onAdShow". Malformed JSON fails the test at once.
                page.add(answer.getInt("code") + " " + answer.getString("event").split(" ")[0]);
            } catch (JSONException e) {
                throw new AssertionError(data, e);
            }
        }

        @Override
        public void sendEvent(String data) {
            // Events pushed while the ad runs and the task's final answer land in one list, so
            // their order can be asserted together.
            complete(data);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The stub server listens at the address the app is built with, so the SDK's config and
        // report requests reach it.
        StubServer.start(AdManagerTest.app.getString(com.huanbao.shop.R.string.server_url));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // The container gets the app's ad_view id inside the content layout, and the banner tests
        // look for the ad there.
        container.setId(com.huanbao.shop.R.id.ad_view);
        RelativeLayout main = new RelativeLayout(activity);
        main.addView(container);
        activity.setContentView(main);
    }

    void banner(Object... keyValues) throws Exception {
        page.clear();
        // Clearing old views and answers first lets ad(container) and page reflect only this run.
        container.removeAllViews();
        start(fails, keyValues);
        // Margins are given as JSON; idle(0) afterwards runs the main-looper tasks the load
        // posted.
        new BannerTask(null, activity, new JSONObject("{left:0,top:10,right:0,bottom:0}"), callback).run();
        idle(0);
    }

    @Test
    public void bannerShowsInItsContainerAndAnswersClickAndClose() throws Exception {
        // With gaiLv_banner at 1.0 the draw always lands on the same network. The first child is
        // the ad's content and label acts as its close, so clicking them in turn yields show,
        // click and close. After the close the ad is gone from the container.
        banner("gaiLv_banner", 1.0);
        PlainAdView ad = ad(container);
        assertEquals("广告 8001001001001002", text(ad));
        ad.getChildAt(0).performClick();
        ad.label.performClick();
        assertEquals("[200 onAdShow, 210 onAdClick, 220 onAdClose]", page.toString());
        assertEquals(null, ad(container));
    }

    @Test
    public void bannerFallsBackToTheOtherNetworkOnceAndAnswersAMissingConfig() throws Exception {
        // At 1.0 the chosen network has no unit, so the other network shows once. At 0.0, with
        // both units empty, a single error comes back and there is no second round of fallback.
        banner("gaiLv_banner", 1.0, "gdt_banner", "");
        assertEquals("广告 945001001", text(ad(container)));
        assertEquals("[200 onAdShow]", page.toString());
        banner("gaiLv_banner", 0.0, "gdt_banner", "", "csj_banner", "");
        assertEquals("[300 onError]", page.toString());
        // Without a config the task answers 300 at once, with no looper time needed.
        AdManager.config = null;
        page.clear();
        new BannerTask(null, activity, new JSONObject(), callback).run();
        assertEquals("[300 onError]", page.toString());
    }

    void reward(Object... keyValues) throws Exception {
        page.clear();
        start(fails, keyValues);
        // Reward videos are looked for in the whole decor view rather than the container.
        new RewardTask(null, activity, callback).run();
        idle(0);
    }

    @Test
    public void rewardVideoRewardsWhenPlayedAndAnswersItsClose() throws Exception {
        reward("gaiLv_jiLi", 0.0);
        PlainAdView video = ad(activity.getWindow().getDecorView());
        assertEquals("激励视频 945001005", text(video));
        // Five seconds of looper time let the video play out before the close. That yields
        // complete 220, reward 200 and close 210, codes unlike the banner's.
        idle(5000);
        video.label.performClick();
        assertEquals("[220 onVideoComplete, 200 onReward, 210 onAdClose]", page.toString());
    }

    @Test
    public void rewardVideoFallsBackToTheOtherNetworkOnceAndAnswersAMissingConfig() throws Exception {
        // At 0.0 the emptied csj_jiLi network is tried first and the other network fills in with
        // its own unit.
        reward("gaiLv_jiLi", 0.0, "csj_jiLi", "");
        PlainAdView video = ad(activity.getWindow().getDecorView());
        assertEquals("激励视频 8001001001001006", text(video));
        idle(5000);
        video.label.performClick();
        assertEquals("[220 onVideoComplete, 200 onReward, 210 onAdClose]", page.toString());
        reward("gaiLv_jiLi", 1.0, "csj_jiLi", "", "gdt_jiLi", "");
        assertEquals("[300 onError]", page.toString());
        AdManager.config = null;
        page.clear();
        new RewardTask(null, activity, callback).run();
        assertEquals("[300 onError]", page.toString());
    }

    AdDialog dialog(Object... keyValues) throws Exception {
        page.clear();
        start(fails, keyValues);
        new DialogTask(null, activity, callback).run();
        idle(0);
        // The dialog is taken as the latest one Robolectric saw shown.
        return (AdDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogShowsItsAdCountsDownFromFiveAndClosesOnce() throws Exception {
        AdDialog dialog = dialog("gailv_yuanShengHeng", 1.0);
        assertTrue(dialog.isShowing());
        PlainAdView ad = ad(dialog.container);
        assertEquals("广告 8001001001001004", text(ad));
        // The close text counts down once per second of looper time, starting from 5.
        assertEquals("关闭 5", dialog.countdownText.getText().toString());
        idle(1000);
        assertEquals("关闭 4", dialog.countdownText.getText().toString());
        ad.getChildAt(0).performClick();
        // Within five more seconds after the click the dialog has closed. The further three
        // seconds show that no late answers follow.
        idle(5000);
        assertFalse(dialog.isShowing());
        idle(3000);
        assertEquals("[200 onAdShow, 210 onAdClick, 220 onAdClose]", page.toString());

        dialog = dialog("gailv_yuanShengHeng", 0.0);
        // Closing early through jumpView answers close once, and eight more seconds bring no
        // second close.
        dialog.jumpView.performClick();
        assertFalse(dialog.isShowing());
        idle(8000);
        assertEquals("[200 onAdShow, 220 onAdClose]", page.toString());

        // The network fails to render its ad.
        dialog = dialog("gailv_yuanShengHeng", 1.0);
        NativeExpressADView view = (NativeExpressADView) dialog.container.getChildAt(0);
        Field listener = NativeExpressADView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((NativeExpressAD.NativeExpressADListener) listener.get(view)).onRenderFail(view);
        assertFalse(dialog.isShowing());
        // A render failure after the show answers an error, closes the dialog and then answers
        // close.
        assertEquals("[200 onAdShow, 300 onError, 220 onAdClose]", page.toString());
    }

    @Test
    public void dialogFallsBackToTheOtherNetworkOnceAndAnswersAMissingConfig() throws Exception {
        AdDialog dialog = dialog("gailv_yuanShengHeng", 1.0, "gdt_yuanShengHeng", "");
        assertEquals("广告 945001003", text(ad(dialog.container)));
        assertEquals("[200 onAdShow]", page.toString());
        // With both units empty the dialog never shows, yet the page still hears the error and a
        // close. Without any config only the error is answered.
        dialog = dialog("gailv_yuanShengHeng", 0.0, "gdt_yuanShengHeng", "", "csj_yuanShengHeng", "");
        assertFalse(dialog.isShowing());
        assertEquals("[300 onError, 220 onAdClose]", page.toString());
        AdManager.config = null;
        page.clear();
        new DialogTask(null, activity, callback).run();
        assertEquals("[300 onError]", page.toString());
    }
}
