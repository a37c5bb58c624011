/*
 * Runs the page's ad calls through Page, with the shadows from Page.Answers, and checks the events
 * the page gets back. Each test gets a new Page: call sends a bridge method with JSON arguments,
 * await waits for the named event and returns its JSON, and tap clicks text on screen. Banners are
 * checked by where WebBridge places their layout, reward videos by a StubServer report carrying
 * the uid set through setUserId, and the second SDK's calls by the code 200 in each event.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huanbao.shop.Page;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The page's ads of both ad SDKs, called as the page calls them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Answers.class)
public class PageAdsTest {
    Page page;

    @Before
    public void setUp() throws Exception {
        page = new Page();
    }

    @Test
    public void bannerLoadsShowsOnThePageAndGoes() throws Exception {
        page.call("loadBannerAd", new JSONObject("{unitId:'banner_main'}"));
        assertTrue(page.await("onAdLoad").has("id"));
        // With layout 'top' and margins, the banner's layout is added straight into the activity's
        // content view.
        page.call("showBannerAd", new JSONObject("{unitId:'banner_main',layout:'top',margins:[0,10,0,0]}"));
        RelativeLayout layout = WebBridge.bannerLayouts.get("banner_main");
        assertSame(page.activity.findViewById(android.R.id.content), layout.getParent());
        page.await("onAdShow");
        // Shown again, with no layout or margins: at the bottom.
        page.call("showBannerAd", new JSONObject("{unitId:'banner_main'}"));
        assertSame(page.activity.findViewById(android.R.id.content), layout.getParent());
        // Gravity is a bit mask, so the assertion needs exactly bottom plus horizontal centre.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
        // Destroying detaches the layout and drops the banner from WebBridge.bannerAds.
        page.call("destroyBannerAd", new JSONObject("{unitId:'banner_main'}"));
        assertNull(layout.getParent());
        assertFalse(WebBridge.bannerAds.containsKey("banner_main"));
    }

    @Test
    public void interstitialShowsAndItsCloseEndsTheCall() throws Exception {
        page.call("showInterstitialAd", new JSONObject("{unitId:'inter_main'}"));
        assertTrue(page.await("onAdShow").has("id"));
        page.tap("关闭");
        assertTrue(page.await("onAdClose").getBoolean("done"));
    }

    @Test
    public void rewardVideoRewardsAndReportsTheUserSet() throws Exception {
        page.call("setUserId", "u42");
        page.call("showRewardVideoAd", new JSONObject("{unitId:'reward_main'}"));
        page.await("onAdShow");
        // Five seconds of looper time play the video to its end so onReward can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(page.await("onReward").has("id"));
        page.tap("关闭");
        assertTrue(page.await("onAdClose").getBoolean("done"));
        // Polls up to 100 times, idling 50 ms each round, for a report carrying the uid that
        // setUserId set.
        for (int i = 0; i < 100 && StubServer.reports.stream().noneMatch(r -> "u42".equals(r.get("uid"))); i++) {
            Page.idle(50);
        }
        // The report list is the failure message, so a miss shows what did arrive.
        assertTrue(StubServer.reports.toString(), StubServer.reports.stream().anyMatch(r -> "u42".equals(r.get("uid"))));
    }

    @Test
    public void adSdkBAnswersThePage() throws Exception {
        page.call("showZyBannerAd", new JSONObject("{left:0,top:10,right:0,bottom:0}"));
        assertEquals(200, page.await("onAdShow").getInt("code"));
        page.call("showZyAdRewardVideo", new JSONObject());
        // This SDK's reward video is given seven seconds before onReward is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(200, page.await("onReward").getInt("code"));
        page.call("loadZyAdDialog", new JSONObject());
        assertEquals(200, page.await("onAdShow").getInt("code"));
    }
}
