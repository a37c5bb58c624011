/*
 * Walks the app's launch and can be run on its own. It resolves the manifest's launcher intent and
 * builds that activity. It then advances the main looper one second at a time, at most ten times,
 * until the activity starts another, and builds that one. For each screen it prints the visible
 * view tree with ids, texts and sizes. It also draws the decor view into a PNG numbered in the
 * order shown. Native graphics mode makes the drawn bitmap hold real pixels.
 */
package com.huanbao.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README, "Start"): the launcher activity of the real manifest with the stand-in
 * server, from the splash screen to the main screen. Prints what each screen shows and saves it as
 * target/screens/N-name.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Numbers the saved PNGs in the order the screens are shown.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        // Waits for both ad configs before launching, so the splash sees them loaded.
        Page.startServers();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launch);
        show(splash, "splash");
        Intent next = null;
        // If nothing starts within ten seconds of looper time, next stays null and open(next)
        // fails on it.
        for (int i = 0; i < 10 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(splash).getNextStartedActivity();
        }
        show(open(next), "main");
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // Needs an explicit component in the intent; the class is loaded by that name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume; the following idle sleeps
        // 100 ms, then drains the main looper so posted background results are handled.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Page.idle(100);
        return activity;
    }

    private void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root.findViewById(android.R.id.content), "  ");
        if (activity instanceof MainActivity) {
            System.out.println("  page: " + shadowOf(((MainActivity) activity).webView).getLastLoadedUrl());
        }
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The first call saves 1-splash.png, the second 2-main.png.
        File file = new File("target/screens", ++screens + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    private void print(View view, String indent) {
        // Invisible views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without an id have a non-positive id, so no resource name is looked up for them.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
