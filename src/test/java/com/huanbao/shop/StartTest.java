/*
 * Checks the launch path. Once the ad configs are loaded, the app context and the news SDK's uid
 * must already be set. The splash puts one view into its container and, within six seconds of
 * looper time, jumps to MainActivity and finishes. The main screen loads the page URL and answers
 * bridge calls synchronously with their string results. A second test initializes the ad manager
 * in debug mode, which must not throw.
 */
package com.huanbao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ads.bridge.AdManager;
import ads.bridge.AdState;
import app.webbridge.AppUtils;
import news.sdk.NewsSdk;
import util.DeviceIdUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashAdThenTheMainScreenWithTheBridge() throws Exception {
        Page.startServers();
        assertSame(AppUtils.appContext, org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(DeviceIdUtils.getUniqueId(), NewsSdk.SdkHolder.instance.getConfig().uid);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        Page.idle(0);
        // Exactly one view must be placed in the splash container once the main looper is drained.
        assertEquals(1, container.getChildCount());
        // Advances the looper's clock by six seconds, so the splash's timers fire without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.hasJumped && splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(main.getString(R.string.page_url), shadowOf(main.webView).getLastLoadedUrl());
        // The call's own result comes back as a string, here "true" for the app's own package.
        assertEquals("true", main.webView.call("checkAppInstalled", "{\"data\":{\"packageName\":\"com.huanbao.shop\"}}"));
        // A file that does not exist gives the string "null" and starts nothing.
        assertEquals("null", main.webView.call("download.installApk", new JSONObject().put("data", "/none.apk").toString()));
    }

    @Test
    public void adSdkDebugModeFindsTheAppsFileProviders() {
        AdState state = new AdState();
        state.appId = "hb_shop";
        state.debug = true; // debug mode checks the .fileprovider and .TTFileProvider paths, or throws
        // The test passes only if this call returns without throwing.
        new AdManager().init(org.robolectric.RuntimeEnvironment.getApplication(), state, null);
    }
}
