/*
 * Builds MainActivity and drives its DWebView bridge the way the page's script does. The Answers
 * shadow records every script any WebView evaluates. call() stores how many were recorded, and
 * answers() parses the later scripts that match ANSWER into JSON objects with a "done" flag. await
 * polls answers() for up to 10 s, because replies to HTTP work arrive from other threads. Test
 * classes must list Answers in their @Config, or nothing is recorded.
 */
package com.huanbao.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ads.bridge.AdManager;
import stubserver.StubServer;
import wendu.dsbridge.DWebView;

/**
 * The shop's page as tests drive it: the main screen's DWebView, the page's bridge calls and the
 * answers the page gets (test classes add the shadow {@link Answers}).
 */
public class Page {
    /**
     * Finds a script ending in ("...",true); or ("...",false);. Group 1 is the quoted JSON string
     * literal and group 2 the final flag; for a script ending ("{\"a\":1}",false); group 1 is
     * "{\"a\":1}" and group 2 false.
     */
    private static final Pattern ANSWER = Pattern.compile("\\((\".*\"),(true|false)\\);$");
    public final Application app = RuntimeEnvironment.getApplication();
    public final MainActivity activity;
    public final DWebView webView;
    /**
     * Gives each call its own callback name: cb1, cb2, and so on.
     */
    private int calls;
    /**
     * Index into Answers.scripts where the current call's answers start.
     */
    private int mark;

    /** Every script a WebView ran, the page's answers among them. */
    @Implements(WebView.class)
    public static class Answers extends ShadowWebView {
        /**
         * Synchronized because answers can be evaluated off the main thread while answers() copies
         * the list.
         */
        static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    public Page() throws Exception {
        // The list is static and outlives each Page, so clearing it keeps earlier tests' scripts
        // out of this one's marks.
        Answers.scripts.clear();
        startServers();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.webView;
    }

    /**
     * Waits for both ad SDKs' configs, which the app loads from the stand-in server as it starts.
     */
    public static void startServers() throws Exception {
        // Up to 200 rounds of 50 ms, about 10 s. On timeout the loop simply ends without failing.
        for (int i = 0; i < 200 && (AdManager.getInstance().initState != 2 || ad.core.AdManager.config == null); i++) {
            idle(50);
        }
        // A last drain for anything the final config callback posted.
        idle(0);
    }

    public static void idle(long sleepMillis) throws InterruptedException {
        // Sleeping first lets background threads make progress before the main looper's queued
        // work is run.
        Thread.sleep(sleepMillis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first view on the screen that shows the text (an ad's close button). */
    public void tap(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) throw new AssertionError("no " + text + " on the screen");
        found.get(0).performClick();
    }

    /** The page's call of a bridge method with its argument; returns the call's own result. */
    public String call(String method, Object data) throws Exception {
        // The mark is taken before the call, so answers produced during the call itself are
        // included.
        mark = Answers.scripts.size();
        // Sends {"data": data, "cb": "cbN"}. With null data, JSONObject.put removes the key, so no
        // "data" field is sent.
        return webView.call(method, new JSONObject().put("data", data).put("cb", "cb" + ++calls).toString());
    }

    /** The answers the page got since the last call, each with "done" for a final one. */
    public List<JSONObject> answers() throws Exception {
        // Runs queued main-thread work first, so evaluations that were posted get recorded.
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> answers = new ArrayList<>();
        // Works on a copy so other threads can keep adding while it is scanned.
        List<String> scripts = new ArrayList<>(Answers.scripts);
        for (String script : scripts.subList(mark, scripts.size())) {
            Matcher m = ANSWER.matcher(script);
            if (m.find()) {
                // Wrapping the literal in [ ] lets JSONArray unescape it into the answer's JSON
                // text, which is then parsed as an object.
                answers.add(new JSONObject(new JSONArray("[" + m.group(1) + "]").getString(0))
                        .put("done", Boolean.parseBoolean(m.group(2))));
            }
        }
        return answers;
    }

    public JSONObject answer() throws Exception {
        List<JSONObject> answers = answers();
        // The latest answer since the last call, or null if there is none.
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /** Waits up to 10 s for an answer that passes the check (HTTP answers come from other threads). */
    public JSONObject await(Predicate<JSONObject> check) throws Exception {
        // 200 rounds of 50 ms give the 10 s limit; a timeout throws with every answer seen, to
        // show what did arrive.
        for (int i = 0; i < 200; i++) {
            for (JSONObject answer : answers()) {
                if (check.test(answer)) return answer;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no such answer in " + answers());
    }

    public JSONObject await(String event) throws Exception {
        // optString yields an empty string for an answer without "event", so such answers never
        // match.
        return await(a -> event.equals(a.optString("event")));
    }
}
