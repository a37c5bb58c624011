/*
 * Hosts an article page in a LiteWebView, lays native feed ads over that page, and runs a
 * countdown that ends in a reward animation. initViews wires the views, the countdown animator and
 * the ad loading. setupWebView builds articleId, configures the WebView and loads url. When a page
 * finishes, the first finish reports a view event and may start the countdown, and every finish
 * runs the configured script to get ad positions. Ads are placed by attachAds, which needs both
 * the loaded ads and those positions, so it runs from both callbacks. Lifecycle methods pause and
 * resume the WebView and the countdown animator.
 */
package news.detail;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ads.bridge.AdManager;
import app.webbridge.AppUtils;
import app.widget.anim.CountdownAnimListener;
import news.base.BaseMvpActivity;
import news.sdk.CountdownViewConfig;
import news.sdk.NewsConfig;
import news.sdk.NewsSdk;
import news.sdk.ReportSdk;
import news.sdk.ServerUrls;
import news.sdk.util.DisplayUtils;
import util.HttpClientHolder;
import news.sdk.web.chrome.ChromeClient;

import core.json.JsonParser;
import core.log.Logger;
import core.model.ApiResponse;
import core.model.NewsParams;
import core.model.PositionList;
import core.model.ReportEvent;
import core.mvp.ArticleConfig;
import core.http.Request;
import core.http.Response;
import core.http.ResponseCallback;

import com.huanbao.shop.widget.CountdownView;
import com.mob.newssdk.AbstractCountdownView;
import com.mob.newssdk.R;
import com.mob.newssdk.core.detail.ad.LandingPageActivity;
import com.mob.newssdk.core.detail.article.news.YdNewsActivity;
import com.mob.newssdk.core.detail.article.video.YdVideoActivity;
import com.mob.newssdk.core.newweb.LiteWebView;
import com.mob.newssdk.widget.cardview.linkin.AdContainer;
import com.mob.newssdk.widget.views.AdFrameLayout;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 资讯详情页基类
 */
public abstract class BaseArticleActivity<P extends ArticleConfig> extends BaseMvpActivity<P>
        implements ChromeClient.Callback {

    /**
     * Set by showCountdown from an instance of the configured view class; the animator listeners
     * cast it to CountdownView.
     */
    public AbstractCountdownView countdownView;

    /**
     * Read from the "not_intercept" intent extra; when true, shouldOverrideUrlLoading returns
     * false at once and does no routing.
     */
    public boolean notIntercept;
    /**
     * setupWebView needs this to be non-null, because it registers the scroll callback on it
     * directly; onDestroy sets it to null.
     */
    public LiteWebView webView;

    /**
     * Sent as the i parameter of the reward report.
     */
    public String articleId;
    /**
     * Scene 1 enables article ads, the page-view report and the countdown; scene 2 also starts the
     * countdown but turns off the pause limit in hasCountdownLimit.
     */
    public int scene;

    /**
     * Mirrors the orientation last requested through setPortrait.
     */
    public int orientationMode = SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Total countdown length in seconds; it sets the animator duration and the minimum wall time
     * that onAnimationEnd accepts.
     */
    public int countdownSeconds;
    /**
     * With the limit on, the animator pauses after this many seconds of play counted from
     * startPlayTime. A scroll resumes it and moves startPlayTime forward.
     */
    public int pauseAfterSeconds;
    /**
     * Shown to the user as "+" followed by this value when the reward plays.
     */
    public Object rewardData;
    /**
     * A play-time mark in milliseconds on progressAnimator's own clock, not wall time.
     */
    public long startPlayTime;
    /**
     * Runs from 0 to 1, and its fraction drives the countdown view's progress bar; the same
     * instance is started again by showCountdown.
     */
    public ValueAnimator progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);

    /**
     * True between onPause and onResume, so a countdown started while in the background is paused
     * right away.
     */
    public boolean paused;
    /**
     * Set on the first page finish when a countdown config exists, and cleared in onDestroy.
     */
    public boolean rewardPending;
    /**
     * Lets only the first page finish report and start the countdown. Later finishes still run the
     * position script and attachAds.
     */
    public boolean pageLoaded;

    /**
     * Vertical ad offsets in dp, parsed from the page script; entry i belongs to ad i.
     */
    public List<Integer> adPositions;
    /**
     * adContainers, adHeights and adList stay index-aligned: onAdLoad adds one container and one
     * zero height for each loaded ad.
     */
    public List<AdContainer> adContainers = new ArrayList<>(3);
    public List<Integer> adHeights = new ArrayList<>(3);
    public List<AdManager.FeedAdItem> adList;

    /**
     * For example, scene 1 with pauseAfterSeconds 3 gives true, while scene 2, or a pause of 0,
     * gives false and the countdown runs without stopping.
     */
    private boolean hasCountdownLimit() {
        return 2 != scene && pauseAfterSeconds > 0;
    }

    /**
     * getUrlWithoutQuery and the reload listener read this field, not the URL of the page that
     * just finished.
     */
    public String url;
    public String pageTitle;
    public ProgressBar progressBar;
    public AdFrameLayout expressTopContainer;
    public AdFrameLayout expressBottomContainer;
    public FrameLayout webRoot;

    /**
     * Order matters here: the animator listeners must be attached before showCountdown can start
     * the animator, and the ad requests are started here so they can load while the page loads.
     */
    @Override
    public void initViews() {
        final Intent in = getIntent();
        // A missing intent leaves notIntercept false.
        notIntercept = null != in && in.getBooleanExtra("not_intercept", false);
        progressBar = findViewById(R.id.progressBar);
        // It stays visible until onPageProgress reports more than 98.
        progressBar.setVisibility(View.VISIBLE);
        expressTopContainer = findViewById(R.id.express_top_container);
        expressBottomContainer = findViewById(R.id.express_bottom_container);
        webRoot = findViewById(R.id.web_root);
        // The tag is written only when AppUtils.isEmpty finds the tag's string form empty, so a
        // tag that is already set survives later visibility events.
        expressTopContainer.setAdVisibilityCallBack(new AdFrameLayout.VisibilityListener() {
            @Override
            public void onVisible(View view) {
                if (AppUtils.isEmpty("" + expressTopContainer.getTag())) {
                    expressTopContainer.setTag(
                            AppUtils.encodeTag("" + System.currentTimeMillis())
                    );
                }
            }
        });
        expressBottomContainer.setAdVisibilityCallBack(new AdFrameLayout.VisibilityListener() {
            @Override
            public void onVisible(View view) {
                if (AppUtils.isEmpty("" + expressBottomContainer.getTag())) {
                    expressBottomContainer.setTag(
                            AppUtils.encodeTag("" + System.currentTimeMillis())
                    );
                }
            }
        });
        // With a linear curve, the animated fraction equals the share of the duration that has
        // played.
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null != countdownView) {
                    ((CountdownView) countdownView).progress.setProgress(animation.getAnimatedFraction());
                    // For example, with pauseAfterSeconds 3 and startPlayTime 2000, the animator
                    // pauses once its play time reaches 5000 ms.
                    if (hasCountdownLimit() &&
                            animation.getCurrentPlayTime() - startPlayTime >= pauseAfterSeconds * 1000L) {
                        animation.pause();
                    }
                }
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            // Wall-clock start time of the current run; 0 means no run started while a countdown
            // view existed.
            long startTime = 0;
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != countdownView) {
                    startTime = System.currentTimeMillis();
                    ((CountdownView) countdownView).progress.setProgress(0.0f);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An end that comes too early is ignored, for example one caused by a cancel. A
                // 10-second countdown needs at least 9900 ms of wall time since the start, which
                // leaves 100 ms of slack.
                if (null != countdownView && startTime > 0
                        && System.currentTimeMillis() - startTime >= countdownSeconds * 1000 - 100) {
                    final CountdownViewConfig config = NewsSdk.SdkHolder.instance.countdownConfig;
                    if (null == config) {
                        return;
                    }
                    // The reward step runs after the report request completes, or at once when
                    // reporting is off.
                    final Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            NewsSdk.CountdownListener listener = config.listener;
                            // 回调必须已注册
                            if (null == listener) {
                                throw new NullPointerException();
                            }
                            // setRewardResult is always called here with true. A false result
                            // would remove the countdown view instead of animating it.
                            new Object() {
                                public void setRewardResult(boolean result) {
                                    setRewardResult(result, rewardData);
                                }

                                public void setRewardResult(boolean result, Object rewardData) {
                                    BaseArticleActivity.this.rewardData = rewardData;
                                    // The report callback can arrive after the user has left, so a
                                    // finishing or destroyed activity gets no view work.
                                    if (!isFinishing() && !isDestroyed()) {
                                        countdownView.onCountdownEnd();
                                        CountdownView view = (CountdownView) countdownView;
                                        if (!result) {
                                            if (view.getParent() != null) {
                                                ((ViewGroup) view.getParent()).removeView(view);
                                            }
                                        } else {
                                            view.rewardText.setText("+" + BaseArticleActivity.this.rewardData);
                                            // Three animators run together. The text rises 5 px,
                                            // fades in and grows from 10 to 30 over 1000 ms. The
                                            // icon rocks between -20 and 20 degrees, 100 ms per
                                            // play, repeated 10 times, so about 1100 ms. The whole
                                            // view fades out from 800 ms to 1000 ms.
                                            AnimatorSet set = new AnimatorSet();
                                            Animator[] animators = new Animator[3];
                                            PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(
                                                    "translationY", 0.0f, -5.0f);
                                            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(
                                                    "alpha", 0.1f, 1.0f);
                                            PropertyValuesHolder textSize = PropertyValuesHolder.ofFloat(
                                                    "textSize", 10.0f, 30.0f);
                                            ObjectAnimator textAnimator = ObjectAnimator.ofPropertyValuesHolder(
                                                    view.rewardText, translationY, alpha, textSize);
                                            textAnimator.setInterpolator(new DecelerateInterpolator());
                                            textAnimator.setDuration(1000L);
                                            animators[0] = textAnimator;
                                            ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(view.iconView,
                                                    "rotation", new float[]{-20.0f, 20.0f});
                                            shakeAnimator.setDuration(100L).setRepeatCount(10);
                                            animators[1] = shakeAnimator;
                                            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha",
                                                    new float[]{1.0f, 0.0f});
                                            fadeAnimator.setInterpolator(new DecelerateInterpolator());
                                            fadeAnimator.setStartDelay(800L);
                                            fadeAnimator.setDuration(200L);
                                            animators[2] = fadeAnimator;
                                            set.playTogether(animators);
                                            set.addListener(new CountdownAnimListener(view));
                                            set.start();
                                        }
                                    }
                                }
                            }.setRewardResult(true, rewardData);
                        }
                    };
                    final NewsConfig newsconfig = NewsSdk.SdkHolder.instance.getConfig();
                    // The report body is a query string with uid (empty when null), i=articleId,
                    // t=news and e=3, encoded by ReportCipher and posted as text/plain to the base
                    // URL plus /open/report.
                    if (newsconfig.params.isReport()) {
                        String sig = com.mob.adsdk.util.ReportCipher.encode(
                                "uid=" + (null == newsconfig.uid ? "" : newsconfig.uid) +
                                        "&i=" + articleId +
                                        "&t=news" +
                                        "&e=" + 3
                        );
                        HttpClientHolder.httpClient.post(null,
                                ServerUrls.Holder.instance.getBaseUrl() + "/open/report",
                                null, null,
                                sig.getBytes(),
                                "text/plain",
                                new ResponseCallback<ApiResponse>(
                                        getMainLooper()
                                ) {
                                    @Override
                                    public void onResponse(Request r, Response<ApiResponse> resp) {
                                        // The reward goes ahead whatever the response holds.
                                        run.run();
                                    }

                                    @Override
                                    public void onFailure(Request r, Throwable t) {
                                        // A failed request still grants the reward unless the
                                        // request was canceled.
                                        if (!r.isCanceled()) {
                                            run.run();
                                        }
                                    }
                                });
                    } else {
                        run.run();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (shouldLoadArticleAds()) {
            String placeId = NewsSdk.SdkHolder.instance.getConfig().articleAdId;
            if (null == placeId) {
                // Used when the config gives no article ad placement id.
                placeId = "f2";
            }
            // The ad width is the screen width in dp. The interstitial uses that minus 50.
            float adWidth = DisplayUtils.px2dp(this, DisplayUtils.getScreenWidth());
            // One ad is requested per entry of articleMisses, and entry i becomes ad i's miss
            // probability.
            final List<Double> articleMisses = NewsSdk.SdkHolder.instance.getConfig().params.getArticleMisses();
            AdManager.getInstance().loadFeedAds(this, placeId, adWidth, articleMisses.size(),
                    new AdManager.FeedListener() {
                        @Override
                        public void onAdLoad(List<AdManager.FeedAdItem> items) {
                            // items must not hold more entries than articleMisses, because the
                            // miss probability is looked up by the same index.
                            for (int i = 0; i < items.size(); i++) {
                                AdContainer container = new AdContainer(BaseArticleActivity.this);
                                container.setMissProbability(articleMisses.get(i));
                                container.setLayoutParams(new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT
                                ));
                                adContainers.add(container);
                                //根据广告返回的结果，告诉前端广告展示 多大的空间
                                adHeights.add(0);
                                AdManager.FeedAdItem item = items.get(i);
                                item.render(container);
                            }
                            // If the page positions are not in yet, attachAds returns, and the
                            // script callback places the ads later.
                            adList = items;
                            attachAds();
                        }

                        @Override
                        public void onError(String positionId, int code, String message) {
                        }

                        @Override
                        public void onAdShow(String positionId) {
                        }

                        @Override
                        public void onAdClick(String positionId) {
                        }

                        @Override
                        public void onAdClose(String positionId) {
                        }
                    });
        }
        if (shouldShowInterAd()) {
            String intPlaceId = NewsSdk.SdkHolder.instance.getConfig().interAdId;
            if (null == intPlaceId) {
                // Used when the config gives no interstitial placement id.
                intPlaceId = "i99";
            }
            float adWidth = DisplayUtils.px2dp(this, DisplayUtils.getScreenWidth()) - 50;
            AdManager.getInstance().showInterstitial(this, intPlaceId, adWidth,
                    new AdManager.InterstitialListener() {
                @Override
                public void onAdLoad(String positionId) {
                }

                @Override
                public void onError(String positionId, int code, String message) {
                }

                @Override
                public void onAdShow(String positionId) {
                }

                @Override
                public void onAdClick(String positionId) {
                }

                @Override
                public void onAdClose(String positionId) {
                }
            });
        }
    }

    /**
     * Adds each paired ad container to the WebView at its page position, then moves it as ad
     * heights become known. It also forwards drags on an ad to the WebView so the page keeps
     * scrolling.
     */
    private void attachAds() {
        if (null == webView) {
            return;
        }
        if (null == adList || null == adPositions) {
            return;
        }
        // Only pairs are placed: with 3 ads and 2 positions, two ads are shown.
        for (int i = 0; i < Math.min(adList.size(), adPositions.size()); i++) {
            final AdContainer container = adContainers.get(i);
            final int adIndex = i;
            // The first offset is just the page position; the layout listener below adds the
            // heights of earlier ads once they have been measured.
            container.setTranslationY(DisplayUtils.dp2px(this, adPositions.get(i)));
            // A later load of the page places the ads again, already in the WebView.
            if (null == container.getParent()) {
                webView.addView(container);
            }

            //计算view（广告）的高度
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Callbacks that come before the first measured layout have a height of 0 and
                    // are skipped.
                    if (container.getHeight() > 0) {
                        // The reserved space is the measured ad height plus 60 px for each ad up
                        // to this one. For example, the second ad (adIndex = 1) at 300 px reserves 420
                        // px. That value goes to the page in dp as setMarginTop(adIndex, "<n>px").
                        int adHeight = container.getHeight() + (adIndex + 1) * 60;
                        adHeights.set(adIndex, adHeight);
                        int showCSSHeight_dp = DisplayUtils.px2dp(BaseArticleActivity.this, adHeight);
                        //告诉 前端，广告占了多大地方
                        if (null != webView) {
                            webView.runScript("javaScript:setMarginTop(" + adIndex + ",\"" + showCSSHeight_dp + "px\")");
                        }
                        //根据广告所在的位置(广告数组)，与，对应的高度（广告数组），算出广告应该显示的位置
                        for (int j = adIndex + 1; j < Math.min(adList.size(), adPositions.size()); j++) {
                            int tY = (int) (adPositions.get(j) * getResources().getDisplayMetrics().density + 0.5f);
                            for (int k = 0; k < j; k++) {
                                tY += adHeights.get(k);
                            }
                            //移动广告所在的位置
                            adContainers.get(j).setTranslationY(tY);
                        }
                    }
                }
            });
            // Drags over an ad are turned into WebView scrolls, because the container sits on top
            // of the page.
            container.setOnInterceptTouchEventListener(new AdContainer.TouchListener() {
                private float lastCssTop = -1.0f;

                @Override
                public void onTouch(MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE: {
                            final float nowInCSSTop = DisplayUtils.px2dp(BaseArticleActivity.this, event.getRawY());
                            if (lastCssTop >= 0) {
                                // The cast applies before the doubling: last 200.7 dp and now
                                // 190.2 dp give (int)10.5 = 10, then 20 px of scroll. Steps of 100
                                // or more are dropped, and scrolls that would pass the top clamp
                                // to 0.
                                int d = (int) (lastCssTop - nowInCSSTop) * 2;
                                if (webView.getScrollY() + d < 0) {
                                    webView.scrollTo(0, 0);
                                } else if (Math.abs(d) < 100) {
                                    webView.scrollBy(0, d);
                                }
                            }
                            lastCssTop = nowInCSSTop;
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            // Clearing the mark stops the next drag from jumping by the distance
                            // between two separate gestures.
                            lastCssTop = -1.0f;
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * 是否应该加载文章内嵌广告
     */
    private boolean shouldLoadArticleAds() {
        // All four conditions must hold: scene 1, a ready SDK, a non-empty miss list that sets the
        // ad count, and a position script to place the ads.
        final NewsParams params = NewsSdk.SdkHolder.instance.getConfig().params;
        return (1 == scene
                && NewsSdk.SdkHolder.instance.isReady()
                && null != params.getArticleMisses() && !params.getArticleMisses().isEmpty()
                && !AppUtils.isEmpty(params.getJs()));
    }

    /**
     * 是否应该显示插屏广告
     */
    private boolean shouldShowInterAd() {
        final NewsParams params = NewsSdk.SdkHolder.instance.getConfig().params;
        // getInterAd works as a probability: 0.3 shows the interstitial on about 30% of opens, 0
        // never shows it, and 1 or more always shows it.
        return (NewsSdk.SdkHolder.instance.isReady() && Math.random() < params.getInterAd());
    }

    @Override
    public void onPageProgress(WebView w, int newProgress) {
        // The bar is made visible on every call, so a new load that reports lower progress shows
        // it again.
        progressBar.setVisibility(View.VISIBLE);
        if (newProgress > 98) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public abstract void onShowLoading();

    @Override
    public abstract void onHideLoading();

    @Override
    public abstract void onShowEmpty();

    @Override
    public abstract void onShowError();

    @Override
    public abstract void onHideError();

    /**
     * articleId is 10 hex characters from the low 5 bytes of the current millisecond time,
     * followed by the MD5 hex of a random UUID. If hashing fails, digest is null and StringBuilder
     * appends the text "null".
     */
    @Override
    public void setupWebView() {
        final long now = System.currentTimeMillis();
        final byte[] id = new byte[5];
        for (int i = 0; i < 5; i++) {
            // Bytes go in big-endian order: i = 0 takes bits 32 to 39 of the time, and i = 4 takes
            // bits 0 to 7.
            id[i] = (byte) ((now >> ((4 - i) * 8)) & 0xFF);
        }
        StringBuilder builder = new StringBuilder().append(AppUtils.bytesToHex(id));
        byte[] bytes = UUID.randomUUID().toString().getBytes();
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            Logger.w("l", "MD5 aglorithm not support");
        } catch (Exception e) {
            Logger.w("l", "Generate digest failed.");
        }
        String digest = null == hash ? null : AppUtils.bytesToHex(hash);
        articleId = builder.append(digest).toString();
        // The WebView is configured before loading so that the page listeners exist when the first
        // page finishes.
        configureWebView(this, webView);
        loadInitialUrl();
        webView.setOnScrollChangeCallback(new LiteWebView.ScrollListener() {
            @Override
            public void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling counts as reading: it resumes a countdown paused by the limit and
                // moves the mark, allowing another pauseAfterSeconds of play.
                if (hasCountdownLimit()) {
                    if (progressAnimator.isPaused()) {
                        progressAnimator.resume();
                    }
                    startPlayTime = progressAnimator.getCurrentPlayTime();
                }
            }
        });
    }

    public void loadInitialUrl() {
        if (null != webView && !AppUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * The fields are set before start() because the update and end listeners read them while the
     * animator runs. The duration is multiplied with a long so that large second counts do not
     * overflow an int.
     */
    private void showCountdown(AbstractCountdownView view,
                                       ViewGroup.LayoutParams params,
                                       int seconds, int pauseAfter, Object tag) {
                rewardData = tag;
                countdownView = view;
                countdownSeconds = seconds;
                pauseAfterSeconds = pauseAfter;
                startPlayTime = progressAnimator.getCurrentPlayTime();
                webRoot.addView(view, params);
                progressAnimator.setDuration(seconds * 1000L);
                AppUtils.resetDurationScale();
                progressAnimator.start();
                // When the countdown starts while the activity is in the background, it is held
                // until onResume resumes it.
                if (paused) {
                    progressAnimator.pause();
                }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when no history is
        // left.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * setupWebView passes the webView field, so wv and webView are the same object here.
     */
    private void configureWebView(Activity act, final LiteWebView wv) {
        if (null == act || null == wv) {
            return;
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.initSettings();
        webView.setChromeClientCallback(this);
        webView.setReloadUrlListener(new LiteWebView.ReloadListener() {
            @Override
            public boolean onReload() {
                webView.loadUrl(url);
                return true;
            }
        });

        WebSettings settings = wv.getSettings();
        // Lets page media play without a user gesture.
        settings.setMediaPlaybackRequiresUserGesture(false);

        // Subclasses that return false from allowLongClick get long presses consumed here, so the
        // WebView does not act on them.
        if (!allowLongClick()) {
            wv.setLongClickable(false);
            wv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        wv.setPageLoadListener(new LiteWebView.PageLoadListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!pageLoaded) {
                    pageLoaded = true;
                    if (1 == scene) {
                        ReportSdk reportSdk = ReportSdk.ReportSdkHolder.instance;
                        // Reports event 300004 with the page URL minus its query, under the key i.
                        String pageUrl = getUrlWithoutQuery();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("i", pageUrl);
                        reportSdk.upload(new ReportEvent<>("300004", reportSdk.config.uid, map));
                    }
                    // 在进行计数
                    final CountdownViewConfig config = NewsSdk.SdkHolder.instance.countdownConfig;
                    if (null != config) {
                        // Set whenever a config exists, even in scenes that start no countdown.
                        rewardPending = true;
                        NewsSdk.CountdownListener listener = config.listener;
                        // 回调必须已注册
                        if (null == listener) {
                            throw new NullPointerException();
                        }
                        if (1 == scene || 2 == scene) {
                            // The countdown is started with fixed values: 10 seconds, pausing
                            // after 3 seconds of play when the limit applies, and reward data 4,
                            // shown as "+4".
                            new Object() {
                                public void startCountdown(int duration, int pauseAfterSeconds, Object rewardData) {
                                    // 如果页面正在销毁，则不处理
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    Class<? extends AbstractCountdownView> clazz = config.viewClass;
                                    try {
                                        // viewClass must have a public constructor taking a Context.
                                        // Any failure is logged and no countdown is shown.
                                        AbstractCountdownView v = clazz.getConstructor(Context.class).newInstance(BaseArticleActivity.this);
                                        showCountdown(v, config.layoutParams, duration, pauseAfterSeconds, rewardData);
                                    } catch (Exception e) {
                                        Logger.e("newssdk", "add countdown view error:", e);
                                    }
                                }
                            }.startCountdown(10, 3, 4);
                        }
                    }
                }
                pageTitle = wv.getTitle();
                BaseArticleActivity.this.onPageLoaded(view, url);
                // The script is expected to return JSON that parses as a PositionList.
                final String js = NewsSdk.SdkHolder.instance.getConfig().params.getJs();//js获取每一段的位置
                if (!AppUtils.isEmpty(js)) {
                    webView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // evaluateJavascript delivers the text "null" when the script yields
                            // no value, so that case is skipped along with empty results.
                            if (!AppUtils.isEmpty(value) && !"null".equals(value)) {
                                PositionList positions;
                                try {
                                    positions = new JsonParser().fromJson(value, PositionList.class);
                                } catch (Exception e) {
                                    return;
                                }
                                // adPositions is replaced on every successful parse, but attachAds
                                // runs only when there are positions.
                                adPositions = positions.getPos();
                                if (null != adPositions && !adPositions.isEmpty()) {
                                    attachAds();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (notIntercept) {
                    return false;
                }
                if (!AppUtils.isEmpty(url)) {
                    final List<String> path = Uri.parse(url).getPathSegments();
                    if (null != path && path.size() > 0) {
                        final String root = path.get(0);
                        if (!AppUtils.isEmpty(root) && root.equals("article") && path.size() > 1) {// 如果是视频则转到视频播放器
                            String id = path.get(1);
                            if (!id.contains("V_")) {
                                YdNewsActivity.start(BaseArticleActivity.this, id, 0, url);
                            } else {
                                YdVideoActivity.start(BaseArticleActivity.this, id, 1, url);
                                finish();
                            }
                        } else {
                            LandingPageActivity.start(BaseArticleActivity.this, null, url, 0L);
                        }
                    } else {
                        LandingPageActivity.start(BaseArticleActivity.this, null, url, 0L);
                    }
                }
                return BaseArticleActivity.this.shouldOverrideUrl(view, url);
            }
        });

    }

    /**
     * Subclasses override this to turn off long presses in the WebView.
     */
    public boolean allowLongClick() {
        return true;
    }

    public abstract void onPageLoaded(WebView w, String url);

    public abstract boolean shouldOverrideUrl(WebView w, String url);


    /**
     * Stores the mode and also applies it to the activity.
     */
    public void setPortrait(boolean portrait) {
        orientationMode = portrait ? SCREEN_ORIENTATION_PORTRAIT : SCREEN_ORIENTATION_LANDSCAPE;
        setRequestedOrientation(portrait ? SCREEN_ORIENTATION_PORTRAIT : SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onDestroy() {
        // Ad views and the WebView are released before super.onDestroy. With webView set to null,
        // later callbacks that check it for null skip their work.
        webRoot.removeAllViews();
        if (null != adList) {
            for (AdManager.FeedAdItem item : adList) {
                item.destroy();
            }
        }
        if (null != webView) {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
        final CountdownViewConfig config = NewsSdk.SdkHolder.instance.countdownConfig;
        if (null != config && rewardPending) {
            rewardPending = false;
            NewsSdk.CountdownListener listener = config.listener;
            // 回调必须已注册
            if (null == listener) {
                throw new NullPointerException();
            }
        }
    }

    @Override
    public void onPause() {
        // paused is set first so that a showCountdown running during the pause still sees it. The
        // animator is paused only if it has been started.
        paused = true;
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
        if (progressAnimator.isStarted()) {
            progressAnimator.pause();
        }
        final CountdownViewConfig config = NewsSdk.SdkHolder.instance.countdownConfig;
        if (null != config && rewardPending) {
            NewsSdk.CountdownListener listener = config.listener;
            // 回调必须已注册
            if (null == listener) {
                throw new NullPointerException();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
        AppUtils.resetDurationScale();
        // isPaused is also true after the pauseAfterSeconds stop, so returning to the activity
        // resumes that countdown as well.
        if (progressAnimator.isPaused()) {
            progressAnimator.resume();
            // 创建后未被调用
            new Object() {
                public void startCountdown(int seconds, int pauseAfter, Object data) {
                    countdownSeconds = seconds;
                    pauseAfterSeconds = pauseAfter;
                    rewardData = data;
                    startPlayTime = 0L;
                    progressAnimator.setDuration(seconds * 1000L);
                    progressAnimator.start();
                }
            };
        }
        final CountdownViewConfig config = NewsSdk.SdkHolder.instance.countdownConfig;
        if (null != config && rewardPending) {
            NewsSdk.CountdownListener listener = config.listener;
            // 回调必须已注册
            if (null == listener) {
                throw new NullPointerException();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * For example, "a/b?x=1" becomes "a/b", a URL without '?' is returned unchanged, and a null
     * url gives null.
     */
    private String getUrlWithoutQuery() {
        if (null == url) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

}
