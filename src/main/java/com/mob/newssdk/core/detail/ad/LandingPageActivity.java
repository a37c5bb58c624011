/*
 * Opens the intent's URL in a full-screen WebView with JavaScript on; the intent's title, if there
 * is one, becomes the activity title. Back walks the web view's history before it closes the page,
 * and the view is destroyed with the activity.
 */
package com.mob.newssdk.core.detail.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a link of an article that is no article, in a web view of its own.
 */
public class LandingPageActivity extends Activity {
    public WebView webView;

    /**
     * The caller passes 0 for the last argument; the page doesn't read it.
     */
    public static void start(Context context, String title, String url, long unused) {
        context.startActivity(new Intent(context, LandingPageActivity.class)
                .putExtra("title", title).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links inside this view instead of handing them to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Goes back while the web view has history; only at its first page does Back close the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view's resources; it must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
