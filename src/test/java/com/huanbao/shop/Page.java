package com.huanbao.shop;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;
import wendu.dsbridge.DWebView;

/**
 * The shop's page as tests drive it: the main screen's DWebView, the page's bridge calls and the
 * answers the page gets.
 */
public class Page {
    private static final Pattern ANSWER = Pattern.compile("\\((\".*\"),(true|false)\\);$");
    public final Application app = RuntimeEnvironment.getApplication();
    public final MainActivity activity;
    public final DWebView webView;
    private int calls;

    public Page() throws Exception {
        StubServer.start(app.getString(R.string.server_url));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.webView;
    }

    /** The page's call of a bridge method with its argument; returns the call's own result. */
    public String call(String method, Object data) throws Exception {
        return webView.call(method, new JSONObject().put("data", data).put("cb", "cb" + ++calls).toString());
    }

    /** The last answer the page got (with "done" for a final one), or null. */
    public JSONObject answer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        Matcher m = ANSWER.matcher(script == null ? "" : script);
        if (!m.find()) return null;
        return new JSONObject(new JSONArray("[" + m.group(1) + "]").getString(0))
                .put("done", Boolean.parseBoolean(m.group(2)));
    }

    /** Waits up to 10 s for an answer that passes the check (HTTP answers come from other threads). */
    public JSONObject await(Predicate<JSONObject> check) throws Exception {
        for (int i = 0; i < 200; i++) {
            JSONObject answer = answer();
            if (answer != null && check.test(answer)) return answer;
            Thread.sleep(50);
        }
        assertNotNull("no answer, last " + answer(), null);
        return null;
    }

    public JSONObject await(String event) throws Exception {
        return await(a -> event.equals(a.optString("event")));
    }
}
