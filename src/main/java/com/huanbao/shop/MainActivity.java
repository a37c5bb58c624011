/*
 * Hosts a DWebView that loads the page URL from resources and gives its scripts two native
 * objects.
 */
package com.huanbao.shop;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebViewClient;

import app.bridge.WebBridge;
import app.download.DownloadBridge;
import wendu.dsbridge.DWebView;

/**
 * The shop's web page, with WebBridge and DownloadBridge ("download") as its JavaScript bridge.
 */
public class MainActivity extends Activity {
    public DWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        // WebBridge is added with no namespace and DownloadBridge under "download"; both are added
        // before loadUrl, so the page can reach them from its first script.
        webView.addJavascriptObject(new WebBridge(webView), null);
        webView.addJavascriptObject(new DownloadBridge(webView), "download");
        webView.loadUrl(getString(R.string.page_url));
    }
}
