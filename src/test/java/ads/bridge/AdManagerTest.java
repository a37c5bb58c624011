/*
 * Drives AdManager under Robolectric against StubServer, which setUp starts on the app's server
 * URL, and checks what listeners and the page receive through the shared heard list. setUp
 * installs a fresh AdManager as the singleton and clears NetworkReceiver listeners, so no manager
 * or listener carries over between tests. Most tests call init, which blocks until initState is 2,
 * before asking for ads. Asynchronous work is driven by waitFor, which sleeps and idles the main
 * looper, and by idle, which advances the paused looper's clock so timeouts and delayed posts
 * fire. Ads are clicked by their visible text through tap, so the assertions follow the order in
 * which events were recorded.
 */
package ads.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huanbao.shop.R;
import com.huanbao.shop.SplashActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import ad.net.NetworkReceiver;
import app.bridge.AdCloseErrorForwarder;
import app.bridge.WebBridge;
import jsbridge.callback.JsCallback;
import sdk.util.AdUtils;
import sdk.core.AdConfigStore;
import sdk.model.AdConfig.AdEntry;
import sdk.vendor.StandInAdapter;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Rebuilt in setUp for every test; container is set as the activity's content view, so it sits
     * inside the frame that content() returns.
     */
    Application app;
    AdManager manager;
    /**
     * Handed to init: its appId picks the config StubServer serves, and userId is the uid that
     * reward reports are later checked for.
     */
    AdState state;
    Activity activity;
    FrameLayout container;
    /** What the listeners heard, as "event" or "event:code". */
    final List<String> heard = new ArrayList<>();

    /** The page's side of a bridge call: the events and the final answer it got. */
    class Page implements JsCallback<String> {
        /**
         * complete carries the final answer of a bridge call, so its event gets a "complete "
         * prefix to tell it apart from events sent along the way; a close delivered this way is
         * heard as "complete onAdClose".
         */
        public void complete(String data) {
            heard.add("complete " + event(data));
        }

        public void sendEvent(String data) {
            heard.add(event(data));
        }

        /**
         * Reduces the bridge's JSON to its event name, adding the integer code only when the key
         * is present: {event:'onError',code:-10003} becomes "onError:-10003" and
         * {event:'onAdLoad'} becomes "onAdLoad". Malformed JSON fails the test instead of being
         * skipped.
         */
        String event(String data) {
            JSONObject o;
            try {
                o = new JSONObject(data);
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
            return o.optString("event") + (o.has("code") ? ":" + o.optInt("code") : "");
        }
    }

    /**
     * Records only the code, so tests assert on codes and ignore the slot id and message.
     */
    final AdManager.ErrorListener errors = (slotId, code, message) -> heard.add("error:" + code);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started before each test so config loads and reports reach StubServer; its reports list
        // keeps growing, so tests note its size before acting and look only at later entries.
        StubServer.start(app.getString(R.string.server_url));
        // NetworkReceiver.listeners is static, so it is emptied here; a connectivity broadcast can
        // then reach only listeners registered during this test.
        NetworkReceiver.listeners.clear();
        // Sets the singleton directly, so any code that reaches AdManager through SingletonHolder
        // uses this test's manager.
        AdManager.SingletonHolder.instance = manager = new AdManager();
        state = new AdState();
        state.appId = app.getString(R.string.ads_app_id);
        state.userId = "u42";
        // setup() takes the activity through create, start and resume, so views added to it can be
        // laid out and clicked.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so
     * callbacks posted by background work run; the final assert fails the test if the condition
     * never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Starts init with no callback and waits for initState 2, which the tests treat as
     * initialized; a failed load leaves 0, as the config failure test shows.
     */
    void init() throws InterruptedException {
        manager.init(app, state, null);
        waitFor(() -> manager.initState == 2);
    }

    /**
     * Advances the paused main looper's clock and runs whatever falls due, so a 3000 ms timeout
     * fires under idle(3300) without real waiting; idle(0) runs only what is already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the view that shows text (the ad's text, or its close/skip button). */
    static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by case-insensitive substring, so "广告" alone hits any ad text;
        // only the first match is clicked.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The text is the assert message, so a failure names what was not on screen.
        assertFalse(text, found.isEmpty());
        found.get(0).performClick();
    }

    /**
     * Looked in when an ad is attached by the manager rather than rendered into container, such as
     * the interstitial and the reward video.
     */
    View content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void initLoadsTheConfigOnceAndStartsOneAdapterPerVendor() throws Exception {
        // One-element arrays so the anonymous class and the lambdas can increment them.
        int[] loads = {0};
        int[] ran = {0};
        // Wraps the real store to count load calls; the count must stay at 1 however many calls
        // queue up while loading.
        manager.configStore = new AdConfigStore() {
            @Override
            public void load(Context context, String appId, String version, ConfigCallback callback) {
                loads[0]++;
                super.load(context, appId, version, callback);
            }
        };
        // Not waited on, so the next two calls arrive while the config is still loading and have
        // to be queued.
        manager.init(app, state, null);
        // two calls wait for the one load
        manager.runWhenInitialized(activity, "s", errors, () -> ran[0]++);
        manager.runWhenInitialized(activity, "s", errors, () -> ran[0]++);
        waitFor(() -> ran[0] == 2);
        // Once initialized the task runs synchronously, so ran is 3 with no waiting.
        manager.runWhenInitialized(activity, "s", errors, () -> ran[0]++);
        assertEquals(3, ran[0]);
        assertEquals(1, loads[0]);
        // f has no app id and fails; g draws one of its two accounts
        Set<String> keys = new HashSet<>(manager.adapters.keySet());
        // Boolean ^ does not short-circuit, so both removals run; the assertion holds only when
        // exactly one of g1 and g2 was present.
        assertTrue(keys.remove("g1") ^ keys.remove("g2"));
        assertEquals(Set.of("b", "t", "k", "m"), keys);
        // The store's vendor map ends with exactly the adapters' keys, so f, which failed, is in
        // neither.
        assertEquals(manager.adapters.keySet(), manager.configStore.getVendors().keySet());
        // off the main thread
        Thread thread = new Thread(() -> manager.runWhenInitialized(activity, "s", errors, () -> ran[0]++));
        thread.start();
        thread.join();
        // The earlier calls all ran their tasks without error, so -10007 here comes from the call
        // made on the other thread.
        assertEquals(List.of("error:-10007"), heard);
    }

    @Test
    public void aConfigThatFailsAnswersQueuedCallsAndLoadsAgainOnReconnect() throws Exception {
        // An app id StubServer serves no config for, so the load fails.
        state.appId = "no_such_app";
        manager.init(app, state, null);
        manager.runWhenInitialized(activity, "s", errors, () -> heard.add("ran"));
        waitFor(() -> !heard.isEmpty());
        // The queued task is not run; its error listener gets -10000, and initState drops back to
        // 0 so a later load can start.
        assertEquals(List.of("error:-10000"), heard);
        assertEquals(0, manager.initState);

        // A valid id is restored before the reconnect so the reload can succeed.
        state.appId = app.getString(R.string.ads_app_id);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active before CONNECTIVITY_ACTION is sent, so the
        // broadcast reports a connection; reaching initState 2 shows the failed load was retried.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> manager.initState == 2);
    }

    @Test
    public void splashShowsInItsContainerTimesOutAndRetriesAnError() throws Exception {
        init();
        SplashActivity splash = splash();
        FrameLayout shown = new FrameLayout(splash);
        splash.setContentView(shown);
        String slotId = AdUtils.newSlotId();
        SplashActivity.SplashActivityListener listener = splashListener(splash);
        // ConfigTimeoutTask gets the start time and a 3000 ms budget; on an initialized manager
        // runWhenInitialized runs it straight away.
        manager.runWhenInitialized(splash, slotId, listener, new ConfigTimeoutTask(manager,
                System.currentTimeMillis(), 3000, listener, splash, slotId, "splash_main", shown));
        // idle(0) lets the posted show run, adding the ad's view to shown.
        idle(0);
        assertEquals(1, shown.getChildCount());
        // Tapping the skip button ends the splash, which hasJumped records.
        tap(shown, "跳过");
        assertTrue(splash.hasJumped);

        // a container that never comes on screen
        splash = splash();
        // The container is never attached to a window, so nothing can show; once the 3000 ms
        // budget runs out under idle(3300), the listener gets -10005.
        new ConfigTimeoutTask(manager, System.currentTimeMillis(), 3000, splashListener(splash), splash, "s2",
                "splash_main", new FrameLayout(splash)).run();
        idle(3300);
        assertEquals(List.of("error:-10005"), heard);

        // an entry that fails is tried again, then the error reaches the listener
        heard.clear();
        // Later reports are counted from here, as StubServer still holds those of the earlier
        // steps.
        int reports = StubServer.reports.size();
        splash = splash();
        new ConfigTimeoutTask(manager, System.currentTimeMillis(), 3000, splashListener(splash), splash, "s3",
                "splash_broken", new FrameLayout(splash)).run();
        idle(3300);
        // The listener hears a single error although the entry was tried twice.
        assertEquals(List.of("error:40004"), heard);
        // Reports arrive asynchronously, so the test waits for two error reports for
        // splash_broken; the set size of 2 then shows the two attempts were reported under
        // different slot ids.
        waitFor(() -> errorReports(reports, "splash_broken").size() == 2);
        assertEquals(2, new HashSet<>(errorReports(reports, "splash_broken")).size());
    }

    @Test
    public void splashAndRewardErrorsReachAnyListener() throws Exception {
        init();
        // An unknown position must reach a plain ErrorListener, passed as a method reference, and
        // not only the splash listener.
        AdManager.loadSplashAd(manager, activity, "s", "no_such_pos", container, System.currentTimeMillis() + 3000,
                errors::onError, 0, 3000);
        // Set by hand to check that the failing reward call clears it again.
        manager.rewardLoading = true;
        manager.loadRewardVideo(activity, "r", "no_such_pos", false, errors::onError, 0, 0);
        assertFalse(manager.rewardLoading);
        // a network that never answers
        StandInAdapter silent = new StandInAdapter() {
            @Override
            public void loadRewardVideo(Activity activity, AdEntry entry, boolean isRewardVideoOnly, boolean[] loaded,
                                        RewardCallback callback) {
            }
        };
        manager.adapters.put("g1", silent);
        manager.adapters.put("g2", silent);
        manager.loadRewardVideo(activity, "r", "reward_main", false, errors::onError, 0, 0);
        // Ten seconds of looper time let the silent reward load run out.
        idle(10000);
        // The two -10011 come from the unknown position on the splash and reward calls; -10006 is
        // what the silent reward load ends with.
        assertEquals(List.of("error:-10011", "error:-10011", "error:-10006"), heard);
    }

    static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The splash screen's listener, its errors heard. */
    SplashActivity.SplashActivityListener splashListener(SplashActivity splash) {
        // Overrides only onError, so every other callback keeps SplashActivityListener's behaviour
        // toward splash.
        return new SplashActivity.SplashActivityListener(splash) {
            @Override
            public void onError(String slotId, int code, String message) {
                heard.add("error:" + code);
            }
        };
    }

    /** The slot ids of the error reports for posId received since the first reports. */
    static List<String> errorReports(int from, String posId) {
        List<String> ids = new ArrayList<>();
        // Iterates a copy of the report list; a report counts when its u field is posId and its e
        // field is "4", and its i field is collected.
        for (Map<String, String> r : new ArrayList<>(StubServer.reports).subList(from, StubServer.reports.size())) {
            if (posId.equals(r.get("u")) && "4".equals(r.get("e"))) ids.add(r.get("i"));
        }
        return ids;
    }

    /**
     * One object serves all four listener types, so each test asserts a single ordered heard list;
     * items, views and entry keep what was loaded so the test can render it.
     */
    class Recorder implements AdManager.InterstitialListener, AdManager.FeedListener, AdManager.FeedAdListener,
            AdManager.NativeAdListener {
        List<AdManager.FeedAdItem> items;
        List<AdManager.FeedAdView> views;
        AdManager.NativeAdView entry;

        public void onAdLoad(String slotId) { heard.add("load"); }
        public void onAdLoad(List items) {
            heard.add("load");
            // Feed and draw-video loads share this raw overload; the first element's type routes
            // FeedAdItem lists to items and anything else, an empty list included, to views.
            if (!items.isEmpty() && items.get(0) instanceof AdManager.FeedAdItem) this.items = items; else views = items;
        }
        public void onLoad(String slotId, AdManager.NativeAdView nav) { heard.add("load"); entry = nav; }
        public void onAdShow(String slotId) { heard.add("show"); }
        public void onAdClick(String slotId) { heard.add("click"); }
        public void onClick(String slotId, int type) { heard.add("click:" + type); }
        public void onAdClose(String slotId) { heard.add("close"); }
        public void onVideoStart(String slotId) { heard.add("start"); }
        public void onVideoResume(String slotId) { heard.add("resume"); }
        public void onVideoPause(String slotId) { heard.add("pause"); }
        public void onVideoComplete(String slotId) { heard.add("complete"); }
        public void onError(String slotId, int code, String message) { heard.add("error:" + code); }
    }

    @Test
    public void interstitialLoadsShowsAndAnswersClicksAndClose() throws Exception {
        init();
        Recorder recorder = new Recorder();
        manager.showInterstitial(activity, "inter_main", 300, recorder);
        idle(0);
        // The interstitial is found from content(), not container; tapping the ad and then the
        // close button yields click and close.
        tap(content(), "广告 m-inter");
        tap(content(), "关闭");
        // An unknown position fails at once with -10011, before any load event, since heard is
        // checked without idling.
        manager.showInterstitial(activity, "no_such_pos", 300, recorder);
        assertEquals(List.of("load", "show", "click", "close", "error:-10011"), heard);
    }

    @Test
    public void feedGivesTheAdsOfSeveralEntriesInTheOrderChosen() throws Exception {
        init();
        Recorder recorder = new Recorder();
        // items is read without idling, so the feed callback for 8 ads has arrived synchronously.
        manager.loadFeedAds(activity, "feed_main", 300, 8, recorder);
        assertEquals(8, recorder.items.size());
        // each entry's ads keep their own order within the list
        int[] next = {0, 0};
        for (AdManager.FeedAdItem item : recorder.items) {
            String[] id = item.getId().split("#");
            int e = id[0].equals("b-feed") ? 0 : 1;
            assertTrue(id[0].equals("b-feed") || id[0].equals("t-feed"));
            assertEquals(next[e]++, Integer.parseInt(id[1]));
        }
        AdManager.FeedAdItem first = recorder.items.get(0);
        first.render(container);
        idle(0);
        tap(container, "广告");
        tap(container, "关闭");
        assertEquals(List.of("load", "show", "click", "close"), heard);
        // Closing removes the ad's view, leaving container empty.
        assertEquals(0, container.getChildCount());

        // The last entry fails after the activity has ended: the other entry's ads are destroyed.
        List<String> destroyed = new ArrayList<>();
        manager.adapters.put("b", new StandInAdapter() {
            @Override
            public void loadFeed(Activity activity, AdEntry entry, float widthDp, int count, NativeCallback callback) {
                // Answers with one item whose destroy is recorded, so the test sees whether b's
                // loaded ad is cleaned up when t fails.
                callback.onAdLoad(new ArrayList<>(List.of(new AdManager.FeedAdItem() {
                    public String getId() { return "b#0"; }
                    public void render(ViewGroup container) { }
                    public void destroy() { destroyed.add(getId()); }
                })));
            }
        });
        manager.adapters.put("t", new StandInAdapter() {
            @Override
            public void loadFeed(Activity activity, AdEntry entry, float widthDp, int count, NativeCallback callback) {
                // The error is posted, so it arrives only when the looper next runs, after
                // activity.finish().
                container.post(() -> callback.onError(null, 1, "no ad"));
            }
        });
        // Both entries are asked: b answers at once, while t's failure waits for the looper.
        manager.loadFeedAds(activity, "feed_main", 300, 20, recorder);
        activity.finish();
        idle(0);
        // idle(0) delivers t's error after the finish, and b's one ad must have been destroyed
        // exactly once.
        assertEquals(List.of("b#0"), destroyed);
    }

    @Test
    public void bannerEventsReachThePage() throws Exception {
        init();
        // BannerEventListener forwards to Page, so heard holds JSON event names and the close
        // arrives through complete, ending the call.
        WebBridge.BannerEventListener listener = new WebBridge.BannerEventListener(new Page(), "banner_main");
        String requestId = AdUtils.newRequestId();
        manager.runWhenInitialized(activity, requestId, listener,
                new BannerLoadTask(manager, activity, requestId, "banner_main", container, 320, 50, listener));
        idle(0);
        // The loaded banner is kept in WebBridge.bannerAds under its position id.
        assertNotNull(WebBridge.bannerAds.get("banner_main"));
        tap(container, "广告 k-banner");
        tap(container, "关闭");
        assertEquals(List.of("onAdLoad", "onAdShow", "onAdClick", "complete onAdClose"), heard);
    }

    @Test
    public void drawVideoAndDrawEntryLoadShowAndClick() throws Exception {
        init();
        Recorder recorder = new Recorder();
        // Three draw-video views arrive synchronously into views.
        manager.loadDrawVideoAds(activity, "draw_main", 3, recorder);
        assertEquals(3, recorder.views.size());
        recorder.views.get(0).render(container);
        idle(0);
        tap(container, "广告");
        // Five seconds of looper time play the video to its end, adding complete.
        idle(5000);
        // A feed position asked for as draw video fails with -10012.
        manager.loadDrawVideoAds(activity, "feed_main", 1, recorder);
        assertEquals(List.of("load", "show", "start", "click", "complete", "error:-10012"), heard);

        heard.clear();
        container.removeAllViews();
        // The draw entry reports through onLoad; after rendering, a tap on it gives a click of
        // type 0.
        manager.loadDrawEntry(activity, "draw_entry_main", recorder);
        recorder.entry.render(container);
        tap(container, "广告 t-entry");
        assertEquals(List.of("load", "click:0"), heard);
    }

    @Test
    public void rewardWaitsForTheServerToAcceptItsReport() throws Exception {
        init();
        AdCloseErrorForwarder page = new AdCloseErrorForwarder(null, new Page());
        String requestId = AdUtils.newRequestId();
        // On the initialized manager the task runs at once: load, video cached and show arrive
        // before any idling past zero.
        manager.runWhenInitialized(activity, requestId, page,
                new ThrottledLoadTask(manager, activity, requestId, "reward_main", false, page));
        idle(0);
        assertEquals(List.of("onAdLoad", "onVideoCached", "onAdShow"), heard);
        // a second call within 5 s
        heard.clear();
        // Run again straight after, the task is refused: the page's call completes with -10003 and
        // a toast carries the throttle message.
        new ThrottledLoadTask(manager, activity, "r2", "reward_main", false, new AdCloseErrorForwarder(null, new Page())).run();
        assertEquals(List.of("complete onError:-10003"), heard);
        assertEquals("操作太频繁，请5秒后再试", ShadowToast.getTextOfLatestToast());

        heard.clear();
        int reports = StubServer.reports.size();
        // the close comes right after the video's end, before the report is answered
        List<String> atClose = new ArrayList<>();
        // The close is tapped 5 s in, at the video's end, and heard is copied right then: only
        // onVideoComplete has arrived, while onReward and the close come later.
        content().postDelayed(() -> {
            tap(content(), "关闭");
            atClose.addAll(heard);
        }, 5000);
        idle(5000);
        assertEquals(List.of("onVideoComplete"), atClose);
        // waitFor idles the looper until onReward and the page's closing complete arrive, in that
        // order.
        waitFor(() -> heard.size() == 3);
        assertEquals(List.of("onVideoComplete", "onReward", "complete onAdClose"), heard);
        boolean reported = false;
        for (Map<String, String> r : StubServer.reports.subList(reports, StubServer.reports.size())) {
            // A report qualifies when e is "3", i is this request's id and uid is the one set in
            // setUp.
            reported |= "3".equals(r.get("e")) && requestId.equals(r.get("i")) && "u42".equals(r.get("uid"));
        }
        assertTrue(reported);
    }

    @Test
    public void clicksWarnAtTheWarnCountAndStopAtTheKillCount() throws Exception {
        init();
        manager.showInterstitial(activity, "inter_main", 300, new Recorder());
        idle(0);
        tap(content(), "广告 m-inter");
        tap(content(), "广告 m-inter");
        // Clicks on the same interstitial are counted: two give no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        tap(content(), "广告 m-inter");
        // The third click shows the warning toast; the fourth goes through.
        assertEquals("请不要频繁点击广告！", ShadowToast.getTextOfLatestToast());
        tap(content(), "广告 m-inter");
        // The fifth click throws IllegalStateException out of performClick, carrying the stop
        // message.
        IllegalStateException stop = assertThrows(IllegalStateException.class, () -> tap(content(), "广告 m-inter"));
        assertEquals("风险操作", stop.getMessage());
    }
}
