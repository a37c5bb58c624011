/*
 * Starts the server at the configured URL before App.onCreate runs, and clears ad.core.AdManager's
 * statics so each test initializes them anew; a failed start aborts the app.
 */
package com.huanbao.shop;

import java.io.IOException;

import stubserver.StubServer;

/**
 * The app as Robolectric starts it for each test (it takes Test + the manifest's application
 * class): the stand-in server is up before the app starts, and ad SDK B's statics are as a new
 * process has them.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            StubServer.start(getString(R.string.server_url));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // These statics survive between tests in one JVM; a leftover config would end
        // Page.startServers' wait early.
        ad.core.AdManager.config = null;
        ad.core.AdManager.ttAdManager = null;
        super.onCreate();
    }
}
