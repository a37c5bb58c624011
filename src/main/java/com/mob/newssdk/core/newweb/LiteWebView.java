package com.mob.newssdk.core.newweb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import news.sdk.web.chrome.ChromeClient;

/**
 * The article's web view: it tells its listeners of scrolls, finished pages, links and reloads.
 */
public class LiteWebView extends WebView {

    /**
     * Scroll listener.
     */
    public interface c_2 {
        void a(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Page listener: a when a page finished loading, b for a link (true keeps it out of the view).
     */
    public interface d_2 {
        void a(WebView view, String url);

        boolean b(WebView view, String url);
    }

    /**
     * Reload listener: true when it reloaded the page itself.
     */
    public interface e_2 {
        boolean a();
    }

    private c_2 scrollCallback;
    private d_2 pageLoadListener;
    private e_2 reloadUrlListener;

    public LiteWebView(Context context) {
        super(context);
    }

    public LiteWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns on what article pages need (JavaScript, DOM storage) and the client that calls the
     * page listener.
     */
    public void b() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageLoadListener != null) {
                    pageLoadListener.a(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return pageLoadListener != null && pageLoadListener.b(view, url);
            }
        });
    }

    /**
     * Runs a javaScript: URL in the page.
     */
    public void a(String script) {
        loadUrl(script);
    }

    public void setChromeClientCallback(ChromeClient.Callback callback) {
        setWebChromeClient(new ChromeClient(callback));
    }

    public void setOnScrollChangeCallback(c_2 callback) {
        scrollCallback = callback;
    }

    public void setPageLoadListener(d_2 listener) {
        pageLoadListener = listener;
    }

    public void setReloadUrlListener(e_2 listener) {
        reloadUrlListener = listener;
    }

    @Override
    public void reload() {
        if (reloadUrlListener == null || !reloadUrlListener.a()) {
            super.reload();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.a(this, l, t, oldl, oldt);
        }
    }
}
