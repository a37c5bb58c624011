/*
 * Tests the news screens against the local server. setUp replaces the news, report and ad
 * singletons with new instances, initializes them and waits until they are ready. It then clears
 * the recorded reports, so each test sees only its own. Helpers open an article activity through
 * the SDK's intent, stand in for the WebView finishing a load, and replace the news params. The
 * tests cover the list and tab screens opening articles and videos, and the article countdown that
 * pauses without scrolling and rewards after its report. They also cover in-article ads placed at
 * positions the page's script returns, and link routing and back navigation.
 */
package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huanbao.shop.NewsListActivity;
import com.huanbao.shop.NewsTabActivity;
import com.huanbao.shop.R;
import com.huanbao.shop.widget.CountdownView;
import com.mob.newssdk.core.detail.ad.LandingPageActivity;
import com.mob.newssdk.core.detail.article.news.YdNewsActivity;
import com.mob.newssdk.core.detail.article.video.YdVideoActivity;
import com.mob.newssdk.libraries.ydvd.YdVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ads.bridge.AdManager;
import ads.bridge.AdState;
import app.webbridge.AppUtils;
import core.model.NewsParams;
import news.sdk.CountdownViewConfig;
import news.sdk.NewsConfig;
import news.sdk.NewsSdk;
import news.sdk.ReportSdk;
import player.VideoPlayerManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsPagesTest {
    Application app;
    String server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.appContext = app;
        server = app.getString(R.string.server_url);
        StubServer.start(server);
        // As the app starts the news SDK.
        CountdownViewConfig countdown = NewsSdk.SdkHolder.instance.countdownConfig;
        NewsSdk.SdkHolder.instance = new NewsSdk();
        ReportSdk.ReportSdkHolder.instance = new ReportSdk();
        NewsSdk.SdkHolder.instance.init(new NewsConfig("u1", "feed_main", "inter_main"), countdown);
        waitFor(() -> NewsSdk.SdkHolder.instance.isReady());
        AdState state = new AdState();
        state.appId = app.getString(R.string.ads_app_id);
        AdManager.SingletonHolder.instance = new AdManager();
        AdManager.getInstance().init(app, state, null);
        waitFor(() -> AdManager.getInstance().initState == 2);
        // Cleared only after init, so reports sent while starting up do not count in the tests.
        StubServer.reports.clear();
    }

    /**
     * Up to 500 rounds of 10 ms real time, about 5 s, draining the main looper each round. The
     * final assert turns a timeout into a test failure.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Advances the looper's clock instead of sleeping, so delayed posts and animators run at once.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Copies the list first because the server may add reports while it is filtered; "e" holds the
     * event code.
     */
    static List<Map<String, String>> reports(String event) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : new ArrayList<>(StubServer.reports)) {
            if (event.equals(r.get("e"))) found.add(r);
        }
        return found;
    }

    <T extends Activity> T article(Class<T> page, int scene, String url, boolean notIntercept) {
        // Builds the same intent the SDK uses, so the helper also serves other page classes;
        // not_intercept decides whether links stay in the page.
        Intent intent = YdNewsActivity.intent(app, page, "N1001", scene, url).putExtra("not_intercept", notIntercept);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The page's load finishes. */
    static void finish(YdNewsActivity page) {
        // The shadowed WebView does not finish loads by itself, so the client's onPageFinished is
        // called by hand with the last loaded URL.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, shadowOf(page.webView).getLastLoadedUrl());
    }

    /** Sets the news server's params as it would answer them. */
    static void params(String json) {
        // Gson accepts the relaxed syntax the tests use here, such as unquoted keys and single
        // quotes.
        NewsSdk.SdkHolder.instance.getConfig().params = new Gson().fromJson(json, NewsParams.class);
    }

    @Test
    public void newsListShowsTheChannelAndOpensAnArticle() throws Exception {
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class,
                new Intent(app, NewsListActivity.class).putExtra("name", "推荐")).setup().get();
        // The channel's three items arrive from the server on another thread, hence the wait.
        waitFor(() -> list.items.size() == 3);
        View row = list.adapter.getView(0, null, list.listView);
        assertEquals("旧衣回收进社区，一年减少垃圾三千吨", ((TextView) row.findViewById(R.id.news_title)).getText().toString());
        assertEquals("环保日报  5分钟前", ((TextView) row.findViewById(R.id.news_info)).getText().toString());
        // Clicking the first row must open the article with its server URL and scene 1.
        list.listView.performItemClick(row, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(YdNewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server + "/article/N1001", next.getStringExtra("url"));
        assertEquals(1, next.getIntExtra("scene", 0));
    }

    @Test
    public void newsTabShowsATabPerChannel() throws Exception {
        NewsTabActivity tabs = Robolectric.buildActivity(NewsTabActivity.class).setup().get();
        // One tab per channel.
        assertEquals(3, tabs.tabs.getChildCount());
        waitFor(() -> tabs.items.size() == 3);
        // The third tab's channel has two items, the first being V_2001.
        tabs.tabs.getChildAt(2).performClick();
        waitFor(() -> tabs.items.size() == 2 && tabs.items.get(0).id.equals("V_2001"));
        // The item at position 1 opens the video page with scene 2.
        tabs.listView.performItemClick(null, 1, 1);
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(YdVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("scene", 0));
    }

    @Test
    public void articleCountsDownPausesWithoutScrollAndRewardsAfterTheReport() throws Exception {
        String url = server + "/article/N1001?from=list";
        YdNewsActivity page = article(YdNewsActivity.class, 1, url, false);
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(url, web.getLastLoadedUrl());
        finish(page);
        CountdownView countdown = (CountdownView) page.countdownView;
        // A second finished load must keep the same countdown view rather than add another.
        finish(page);
        assertSame(countdown, page.countdownView);
        assertSame(page.webRoot, countdown.getParent());
        // A small ring around the coin in the article area's bottom right corner.
        idle(10);
        // 48 dp in pixels; at density 2.0 this is 96 px.
        int ring = Math.round(48 * app.getResources().getDisplayMetrics().density);
        assertEquals(ring, countdown.getWidth());
        assertEquals(ring, countdown.getHeight());
        // Right and bottom equal the article area's size, so the ring sits in its bottom-right
        // corner.
        assertEquals(page.webRoot.getWidth(), countdown.getRight());
        assertEquals(page.webRoot.getHeight(), countdown.getBottom());
        assertEquals(10000, page.progressAnimator.getDuration());

        // After 3.1 s without a scroll the animator pauses, and a scroll resumes it.
        idle(3100);
        assertTrue(page.progressAnimator.isPaused());
        page.webView.scrollTo(0, 100);
        assertFalse(page.progressAnimator.isPaused());
        // Scrolls 100 px further every 2 s of looper time, from 200 up to 700 at most, so the
        // animator keeps running until the reward text shows.
        for (int y = 200; y < 800 && countdown.rewardText.getVisibility() != View.VISIBLE; y += 100) {
            idle(2000);
            page.webView.scrollTo(0, y);
        }
        // The reward is shown only after the report, so this waits in real time for it.
        waitFor(() -> countdown.rewardText.getVisibility() == View.VISIBLE);
        assertEquals("+4", countdown.rewardText.getText().toString());
        Map<String, String> reward = reports("3").get(0);
        assertEquals(page.articleId, reward.get("i"));
        assertEquals("u1", reward.get("uid"));
        // The page-view report went out once, without the query.
        assertEquals(1, reports("300004").size());
        assertEquals(server + "/article/N1001", reports("300004").get(0).get("i"));
    }

    @Test
    public void inArticleAdsSitAtThePositionsAndTheInterstitialShowsByChance() throws Exception {
        // With interAd 1 the interstitial must appear on this article; the second article below
        // uses 0 and must show none.
        params("{report: false, js: 'positions()', articleMisses: [0.0, 0.0], interAd: 1}");
        YdNewsActivity page = article(YdNewsActivity.class, 1, server + "/article/N1001", false);
        waitFor(() -> page.adList != null);
        ShadowWebView web = shadowOf(page.webView);
        finish(page);
        // Finishing the load runs the script named by the params.
        assertEquals("positions()", web.getLastEvaluatedJavascript());
        // Feeds the script's result by hand: ad positions 100 and 400.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"pos\":[100,400]}");
        idle(100);
        assertSame(page.webView, page.adContainers.get(1).getParent());
        assertTrue(page.adHeights.get(1) > 0);
        // Ad 1 sits below ad 0's height plus the position in pixels. With density 2.0 and ad 0 300
        // px tall: 300 + 400 × 2 = 1100, within 1 px.
        assertEquals(page.adHeights.get(0) + 400 * app.getResources().getDisplayMetrics().density,
                page.adContainers.get(1).getTranslationY(), 1);
        // The ad's height goes to the page as height × 160 / densityDpi; 200 px at 320 dpi gives
        // 100.
        assertEquals("javaScript:setMarginTop(1,\"" + page.adHeights.get(1) * 160 / page.getResources().getDisplayMetrics().densityDpi + "px\")",
                web.getLastLoadedUrl());
        List<View> inter = new ArrayList<>();
        // The interstitial is found by its "-inter" text; the cast is needed because the list is
        // declared as a List.
        page.getWindow().getDecorView().findViewsWithText((ArrayList<View>) inter, "-inter", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, inter.size());
        // The ads fit the screen's width.
        int screen = page.getWindow().getDecorView().getWidth();
        assertEquals(page.adContainers.get(0).getWidth(), page.adContainers.get(0).getChildAt(0).getWidth());
        int[] at = new int[2];
        inter.get(0).getLocationOnScreen(at);
        // The interstitial must lie fully within the screen's width.
        assertTrue(at[0] >= 0 && at[0] + inter.get(0).getWidth() <= screen);
        // The page loads again: the same ads take the new positions.
        finish(page);
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"pos\":[100,500]}");
        idle(100);
        assertSame(page.webView, page.adContainers.get(1).getParent());
        assertEquals(page.adHeights.get(0) + 500 * app.getResources().getDisplayMetrics().density,
                page.adContainers.get(1).getTranslationY(), 1);

        params("{js: 'positions()', articleMisses: [0.0], interAd: 0}");
        YdNewsActivity second = article(YdNewsActivity.class, 1, server + "/article/N1002", false);
        idle(100);
        inter.clear();
        second.getWindow().getDecorView().findViewsWithText((ArrayList<View>) inter, "-inter", View.FIND_VIEWS_WITH_TEXT);
        // With interAd 0 no interstitial appears.
        assertEquals(0, inter.size());
    }

    @Test
    public void linksOpenTheirPagesAndBackWalksTheHistory() throws Exception {
        YdNewsActivity page = article(YdNewsActivity.class, 0, server + "/article/N1001", false);
        ShadowWebView web = shadowOf(page.webView);
        // A link to another article is intercepted and opens a new article page.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, server + "/article/N1002"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(YdNewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server + "/article/N1002", next.getStringExtra("url"));
        // A non-article link opens the landing page, and the article stays open.
        web.getWebViewClient().shouldOverrideUrlLoading(page.webView, server + "/about?x=1");
        assertEquals(LandingPageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(page.isFinishing());
        web.getWebViewClient().shouldOverrideUrlLoading(page.webView, server + "/article/V_2001");
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(YdVideoActivity.class.getName(), next.getComponent().getClassName());
        // A video id opens the video page, and the article page finishes.
        assertTrue(page.isFinishing());

        // The video page plays the server's video for that id.
        String video = server + "/video/V_2001.mp4";
        // Registers the video with ShadowMediaPlayer: 10000 ms long, no preparation delay, so the
        // player can prepare this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(10000, 0));
        YdVideoActivity videoPage = Robolectric.buildActivity(YdVideoActivity.class, next).setup().get();
        // The player must reach the preparing state, with the media tagged by the server's URL for
        // that id.
        waitFor(() -> videoPage.player.currentState == YdVideoPlayer.STATE_PREPARING);
        assertEquals(video, VideoPlayerManager.getInstance().media.tag);

        // With not_intercept true, links load inside the page and start nothing.
        YdNewsActivity stays = article(YdNewsActivity.class, 0, server + "/article/N1001", true);
        web = shadowOf(stays.webView);
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(stays.webView, server + "/article/V_2001"));
        assertNull(shadowOf(stays).getNextStartedActivity());
        // With history, back calls goBack once and keeps the page open; without history, back
        // finishes it.
        web.setCanGoBack(true);
        stays.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(stays.isFinishing());
        web.setCanGoBack(false);
        stays.onBackPressed();
        assertTrue(stays.isFinishing());
    }
}
