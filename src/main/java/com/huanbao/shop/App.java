package com.huanbao.shop;

import android.app.Application;
import android.util.Log;

import ads.bridge.AdManager;
import ads.bridge.AdState;
import ad.core.InitCallback;
import app.bridge.WxHelper;
import app.webbridge.AppUtils;
import util.LocationTracker;

/**
 * Starts what the app stands on: its context, both ad SDKs, WeChat's API, the news SDK and the
 * location tracker.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.appContext = this;
        AdState state = new AdState();
        state.adUnitId = getString(R.string.ads_app_id);
        state.clicked = getResources().getBoolean(R.bool.ads_debug);
        AdManager.getInstance().init(this, state, null);
        ad.core.AdManager.initSdk(this, getString(R.string.zy_pfid), new InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String message) {
                Log.w("App", "ad SDK B: " + message);
            }
        });
        WxHelper.registerApp2(this);
        LocationTracker.InstanceHolder.instance.start(this);
    }
}
