/*
 * Runs each SDK's setup once, in onCreate, in a fixed order. appContext is set first so everything
 * started later can use it. Two managers with the same simple name start here:
 * ads.bridge.AdManager with an AdState built from resources, and ad.core.AdManager with a failure
 * callback that only logs. Then come WeChat registration, the news SDK with CountdownView as its
 * countdown class, and the location tracker.
 */
package com.huanbao.shop;

import android.app.Application;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.huanbao.shop.widget.CountdownView;

import ads.bridge.AdManager;
import ads.bridge.AdState;
import ad.core.InitCallback;
import app.bridge.WxHelper;
import app.webbridge.AppUtils;
import news.sdk.CountdownViewConfig;
import news.sdk.NewsConfig;
import news.sdk.NewsSdk;
import util.DeviceIdUtils;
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
        state.appId = getString(R.string.ads_app_id);
        state.debug = getResources().getBoolean(R.bool.ads_debug);
        AdManager.getInstance().init(this, state, null);
        ad.core.AdManager.initSdk(this, getString(R.string.zy_pfid), new InitCallback() {
            @Override
            public void onFail(String msg) {
                Log.w("App", "ad SDK B: " + msg);
            }
        });
        WxHelper.registerApp(this);
        NewsSdk.SdkHolder.instance.init(
                new NewsConfig(DeviceIdUtils.getUniqueId(), getString(R.string.news_article_ad_id), getString(R.string.news_inter_ad_id)),
                new CountdownViewConfig(new NewsSdk.CountdownListener() {
                }, CountdownView.class, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM)));
        LocationTracker.InstanceHolder.instance.start(this);
    }
}
