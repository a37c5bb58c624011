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
    public interface ScrollListener {
        void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Page listener: onPageFinished when a page finished loading, shouldOverrideUrlLoading for a link
     * (true keeps it out of the view).
     */
    public interface PageLoadListener {
        void onPageFinished(WebView view, String url);

        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * Reload listener: true when it reloaded the page itself.
     */
    public interface ReloadListener {
        boolean onReload();
    }

    private ScrollListener scrollCallback;
    private PageLoadListener pageLoadListener;
    private ReloadListener reloadUrlListener;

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
    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return pageLoadListener != null && pageLoadListener.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Runs a javaScript: URL in the page.
     */
    public void runScript(String script) {
        loadUrl(script);
    }

    public void setChromeClientCallback(ChromeClient.Callback callback) {
        setWebChromeClient(new ChromeClient(callback));
    }

    public void setOnScrollChangeCallback(ScrollListener callback) {
        scrollCallback = callback;
    }

    public void setPageLoadListener(PageLoadListener listener) {
        pageLoadListener = listener;
    }

    public void setReloadUrlListener(ReloadListener listener) {
        reloadUrlListener = listener;
    }

    @Override
    public void reload() {
        if (reloadUrlListener == null || !reloadUrlListener.onReload()) {
            super.reload();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
