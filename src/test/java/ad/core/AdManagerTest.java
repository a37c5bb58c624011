package ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import pro.dxys.fumiad.R;
import standin.PlainAdView;
import stubserver.StubServer;

/**
 * Ad SDK B's start and splash, started as the app starts it: initSdk with the shop's user name.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The Robolectric application, kept static so the static helpers can reach the preferences and
     * resources.
     */
    static final Application app = RuntimeEnvironment.getApplication();
    Activity activity;
    FrameLayout container;
    final List<String> fails = new ArrayList<>();
    /**
     * Receives the splash's finish messages; each scenario expects exactly one.
     */
    final List<String> finishes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start(app.getString(com.huanbao.shop.R.string.server_url));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        container.setId(com.huanbao.shop.R.id.ad_view);
        activity.setContentView(container);
        reset();
    }

    static void reset() throws InterruptedException {
        // A config fetch still on its way (the app's own start, an earlier start here) would parse
        // the server's config over the one a test sets and replay a pending splash: it ends first.
        Thread.sleep(50);
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // Any thread whose stack holds a ConfigFetchTask frame is joined for up to 10 s.
                // The break moves on to the next thread after the first matching frame.
                if (frame.getClassName().equals(ConfigFetchTask.class.getName())) {
                    thread.getKey().join(10000);
                    break;
                }
            }
        }
        // Runs whatever the finished fetch posted to the main looper before the statics are
        // cleared, so it cannot overwrite them afterwards.
        idle(0);
        AdManager.config = null;
        AdManager.ttAdManager = null;
        AdManager.pendingSplash = null;
        AdManager.initFailed = false;
        AdManager.splashShowing = false;
        // Re-initialising the shared manager with a null app id undoes what an earlier start set
        // on it.
        GDTADManager.getInstance().initWith(app, null);
        // commit writes synchronously, so the next initSdk sees empty preferences and has no
        // cached config.
        prefs().edit().clear().commit();
    }

    static SharedPreferences prefs() {
        return app.getSharedPreferences("fumi", Context.MODE_PRIVATE);
    }

    /** Starts the SDK from a cached config: the server's config for the shop with these keys changed. */
    static void start(List<String> fails, Object... keyValues) throws Exception {
        reset();
        // The path is resolved against the directory the tests run in. The huanbao object is what
        // the stub server returns for this shop.
        JSONObject data = new JSONObject(Files.readString(Paths.get("stubs/data/zy_configs.json"))).getJSONObject("huanbao");
        // keyValues alternate key and value, so an odd count fails on the last index. For example,
        // ("gaiLv_kaiPing", 1.0, "gdt_kaiPingId", "") changes two keys.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Wrapped as {"code":0,"data":…} under KEY_JSON, so initSdk finds a good cached answer and
        // starts from it without waiting for the server.
        prefs().edit().putString("KEY_JSON", new JSONObject().put("code", 0).put("data", data).toString()).commit();
        AdManager.initSdk(app, "huanbao", fails::add);
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds in all. The looper runs between
        // checks so main-thread callbacks from background work can land, and the final assert
        // fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The last plain ad that the networks' stand-ins show under this view. */
    static PlainAdView ad(View view) {
        if (view instanceof PlainAdView) {
            return (PlainAdView) view;
        }
        // Searches depth first and lets a later match replace an earlier one, so the last plain ad
        // in child order wins. Returns null when there is none.
        PlainAdView found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PlainAdView child = ad(((ViewGroup) view).getChildAt(i));
                found = child != null ? child : found;
            }
        }
        return found;
    }

    static String text(PlainAdView ad) {
        // The ad's first child is the TextView holding its title and unit id.
        return ((TextView) ad.getChildAt(0)).getText().toString();
    }

    @Test
    public void initSdkStartsBothNetworksFromTheCacheAndStoresTheFetchedConfig() throws Exception {
        // The cached csj_appId "cached" makes initSdk create ttAdManager at once. The fetched
        // config, carrying 5001001, is later written to the preferences, yet AdManager.config
        // keeps the cached value: a fetch does not replace the running config.
        start(fails, "csj_appId", "cached");
        assertNotNull(AdManager.ttAdManager);
        assertNull(GDTADManager.getInstance().refusal("any"));
        waitFor(() -> prefs().getString("KEY_JSON", "").contains("\"csj_appId\":\"5001001\""));
        assertEquals("cached", AdManager.config.csjAppId);
        assertFalse(AdManager.initFailed);
        assertTrue(fails.isEmpty());
        // A shop the server doesn't know: the caller hears of it.
        AdManager.initSdk(app, "nobody", fails::add);
        // The refusal arrives asynchronously, so the test waits for it; the message carries the
        // server's code 1.
        waitFor(() -> !fails.isEmpty());
        assertTrue(AdManager.initFailed);
        assertEquals("[初始化失败code=1]", fails.toString());
    }

    @Test
    public void aSplashAskedForWhileTheConfigLoadsIsShownOnceItArrivesOrFinishedWithTheReason() throws Exception {
        // With the preferences cleared there is no cache, so the splash waits as pending until the
        // fetched config arrives. It then shows, and it finishes only after its time runs out.
        AdManager.showSplash(activity, container, finishes::add);
        AdManager.initSdk(app, "huanbao", fails::add);
        waitFor(() -> ad(container) != null);
        assertEquals("[]", finishes.toString());
        idle(6000);
        assertEquals(1, finishes.size());
        assertTrue(finishes.get(0).contains("完成"));

        reset();
        finishes.clear();
        AdManager.showSplash(activity, container, finishes::add);
        // When no config can be had, the pending splash is finished with the not-initialised
        // message instead of being left waiting.
        AdManager.initSdk(app, "nobody", fails::add);
        waitFor(() -> !finishes.isEmpty());
        assertTrue(AdManager.initFailed);
        assertEquals("[初始化未成功]", finishes.toString());
    }

    @Test
    public void fullScreenVideoSplashMutesWhileItPlaysWhenVoiceIsOff() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The volume drops to 0 as soon as showSplash returns, before the looper runs, and comes
        // back to 5 when the video closes.
        start(fails, "hasVideo", true);
        AdManager.showSplash(activity, container, finishes::add);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(0);
        PlainAdView video = ad(activity.getWindow().getDecorView());
        assertEquals("视频广告 901001001", text(video));
        idle(5000);
        video.label.performClick();
        assertEquals("[完成onAdClose]", finishes.toString());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // No video: the volume comes back and the network chosen by probability shows, with no second try.
        finishes.clear();
        // With the video unit empty the splash falls to the probability draw. At 1.0 it picks the
        // network whose id is emptied, and that failure ends the splash with one error finish and
        // no try of the other network.
        start(fails, "hasVideo", true, "csj_shiPin", "", "gaiLv_kaiPing", 1.0, "gdt_kaiPingId", "");
        AdManager.showSplash(activity, container, finishes::add);
        idle(0);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1, finishes.size());
        assertTrue(finishes.get(0).startsWith("广点通开屏异常"));
    }

    @Test
    public void networkGSplashTicksOnItsSkipAreaAndFinishesOnce() throws Exception {
        start(fails, "gaiLv_kaiPing", 1.0);
        AdManager.showSplash(activity, container, finishes::add);
        idle(0);
        // This network shows its own skip area, whose text counts down from 5 once per second.
        assertEquals(View.VISIBLE, container.findViewById(R.id.jumpParent_gdt).getVisibility());
        TextView skip = container.findViewById(R.id.jump_gdt);
        assertEquals("跳过 5", skip.getText().toString());
        idle(1000);
        assertEquals("跳过 4", skip.getText().toString());
        container.findViewById(R.id.v_jump).performClick();
        idle(6000);
        // A second finish after the first is ignored, so exactly one message is recorded.
        AdManager.finishSplash(finishes::add, "again");
        assertEquals("[gdt完成onADDismissed]", finishes.toString());
    }

    @Test
    public void splashFallsBackToTheOtherNetworkOnce() throws Exception {
        // At 1.0 the emptied network fails and the other network's splash fills the container. Its
        // label skips it, finishing with that network's skip message.
        start(fails, "gaiLv_kaiPing", 1.0, "gdt_kaiPingId", "");
        AdManager.showSplash(activity, container, finishes::add);
        idle(0);
        PlainAdView splash = ad(container);
        assertEquals("开屏广告 887001001", text(splash));
        splash.label.performClick();
        assertEquals("[csj完成onAdSkip]", finishes.toString());

        finishes.clear();
        // At 0.0 the first choice is emptied too. The single fallback also fails, and the splash
        // finishes with that error instead of making a third try.
        start(fails, "gaiLv_kaiPing", 0.0, "csj_kaiPing", "", "gdt_kaiPingId", "");
        AdManager.showSplash(activity, container, finishes::add);
        idle(0);
        assertEquals(1, finishes.size());
        assertTrue(finishes.get(0).startsWith("广点通开屏异常"));
    }
}
