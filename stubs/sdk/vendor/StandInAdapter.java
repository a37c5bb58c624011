package sdk.vendor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ads.bridge.AdManager;
import sdk.model.AdConfig.AdEntry;
import sdk.model.AdConfig.VendorConfig;

/**
 * Stand-in for the ad networks behind ad SDK A's vendor adapters (VendorBAdapter ... VendorTAdapter),
 * which are not rebuilt here. A network initialises when its vendor account has an app id. Each
 * load shows a plain ad view (the unit id as text, a button to close or skip) in the container or
 * over the activity and calls back from what it was given: an entry without a unit id fails; an
 * ad counts as shown once its view is on screen; tapping its text is a click; a video plays
 * VIDEO_MS, and a reward video rewards at its end.
 */
public class StandInAdapter implements DrawVideoLoader {
    public static final int VIDEO_MS = 5000;
    public static final int SPLASH_MS = 5000;
    public static final int NO_UNIT = 40004;

    @Override
    public boolean isWeighted() {
        return false;
    }

    @Override
    public boolean init(Context context, VendorConfig config, boolean loaded, boolean debug) {
        return config.getAppId() != null && !config.getAppId().isEmpty();
    }

    static boolean noUnit(AdEntry entry) {
        return entry.getUnitId() == null || entry.getUnitId().isEmpty();
    }

    /**
     * Adds a plain ad view to parent; shown runs once it is on screen.
     */
    static View show(ViewGroup parent, AdEntry entry, ViewGroup.LayoutParams lp, Runnable click,
                     String closeWord, Runnable close, Runnable shown) {
        Context ctx = parent.getContext();
        LinearLayout view = new LinearLayout(ctx);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.LTGRAY);
        TextView text = new TextView(ctx);
        text.setTextColor(Color.BLACK);
        text.setText("广告 " + entry.getUnitId());
        text.setOnClickListener(v -> click.run());
        view.addView(text);
        if (close != null) {
            Button button = new Button(ctx);
            button.setText(closeWord);
            button.setOnClickListener(v -> close.run());
            view.addView(button);
        }
        parent.addView(view, lp != null ? lp : new ViewGroup.LayoutParams(-1, -2));
        if (shown != null) view.post(shown);
        return view;
    }

    static void remove(View view) {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    static int px(Context ctx, float dp) {
        return dp > 0 ? (int) (dp * ctx.getResources().getDisplayMetrics().density) : -2;
    }

    @Override
    public void loadSplash(Activity activity, AdEntry entry, ViewGroup container, int timeoutMs, Callback callback) {
        if (noUnit(entry)) {
            callback.onError(NO_UNIT, "no unit id");
            return;
        }
        View[] view = {null};
        boolean[] done = {false};
        Runnable dismiss = () -> {
            if (!done[0]) {
                done[0] = true;
                remove(view[0]);
                callback.onAdDismiss();
            }
        };
        view[0] = show(container, entry, null, callback::onAdClick, "跳过", dismiss, () -> {
            callback.onAdShow();
            view[0].postDelayed(dismiss, SPLASH_MS);
        });
    }

    @Override
    public void loadInterstitial(Activity activity, AdEntry entry, float widthDp, InterstitialCallback callback) {
        if (noUnit(entry)) {
            callback.onError(NO_UNIT, "no unit id");
            return;
        }
        callback.onAdLoad();
        View[] view = {null};
        view[0] = show(content(activity), entry, new FrameLayout.LayoutParams(px(activity, widthDp), -2, 17),
                callback::onAdClick, "关闭", () -> {
                    remove(view[0]);
                    callback.onAdClose();
                }, callback::onAdShow);
    }

    @Override
    public void loadFeed(Activity activity, AdEntry entry, float widthDp, int count, NativeCallback callback) {
        if (noUnit(entry)) {
            callback.onError(null, NO_UNIT, "no unit id");
            return;
        }
        List<AdManager.FeedAdItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String id = entry.getUnitId() + "#" + i;
            items.add(new AdManager.FeedAdItem() {
                View view;

                public String getId() {
                    return id;
                }

                public void render(ViewGroup container) {
                    view = show(container, entry, new ViewGroup.LayoutParams(px(activity, widthDp), -2),
                            () -> callback.onAdClick(id), "关闭", () -> {
                                destroy();
                                callback.onAdClose(id);
                            }, () -> callback.onAdShow(id));
                }

                public void destroy() {
                    remove(view);
                }
            });
        }
        callback.onAdLoad(items);
    }

    @Override
    public void loadBannerAd(Activity activity, AdEntry entry, ViewGroup container, float widthDp, float heightDp, BannerCallback callback) {
        if (noUnit(entry)) {
            callback.onError(NO_UNIT, "no unit id");
            return;
        }
        View[] view = {null};
        AdManager.BannerAdView banner = new AdManager.BannerAdView() {
            // each refresh shows a new ad
            final Runnable refresh = new Runnable() {
                public void run() {
                    callback.onAdShow();
                    view[0].postDelayed(this, interval);
                }
            };
            int interval;

            public void setRefreshInterval(int secs) {
                interval = secs * 1000;
                view[0].removeCallbacks(refresh);
                view[0].postDelayed(refresh, interval);
            }

            public void destroy() {
                view[0].removeCallbacks(refresh);
                remove(view[0]);
            }
        };
        view[0] = show(container, entry, new ViewGroup.LayoutParams(px(activity, widthDp), px(activity, heightDp)),
                callback::onAdClick, "关闭", () -> {
                    banner.destroy();
                    callback.onAdClose();
                }, callback::onAdShow);
        callback.onAdLoad(banner);
    }

    @Override
    public void loadRewardVideo(Activity activity, AdEntry entry, boolean isRewardVideoOnly, boolean[] loaded, RewardCallback callback) {
        if (noUnit(entry)) {
            callback.onError(NO_UNIT, "no unit id");
            return;
        }
        callback.onAdLoad();
        callback.onVideoCached();
        if (loaded[0]) return;
        View[] view = {null};
        Runnable end = () -> {
            callback.onVideoComplete();
            callback.onReward();
        };
        view[0] = show(content(activity), entry, new FrameLayout.LayoutParams(-1, -1), callback::onAdClick, "关闭", () -> {
            view[0].removeCallbacks(end);
            remove(view[0]);
            callback.onAdClose();
        }, () -> {
            callback.onAdShow();
            view[0].postDelayed(end, VIDEO_MS);
        });
    }

    @Override
    public void loadDrawVideoAd(Activity activity, AdEntry entry, int count, DrawVideoCallback callback) {
        if (noUnit(entry)) {
            callback.onError(null, NO_UNIT, "no unit id");
            return;
        }
        List<AdManager.FeedAdView> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String id = entry.getUnitId() + "#" + i;
            views.add(new AdManager.FeedAdView() {
                View view;
                final Runnable end = () -> callback.onVideoComplete(id);

                public void render(ViewGroup container) {
                    view = show(container, entry, null, () -> callback.onAdClick(id), null, null, () -> {
                        callback.onAdShow(id);
                        callback.onVideoStart(id);
                        view.postDelayed(end, VIDEO_MS);
                    });
                }

                public void pauseVideo() {
                    view.removeCallbacks(end);
                    callback.onVideoPause(id);
                }

                public void resumeVideo() {
                    callback.onVideoResume(id);
                    view.postDelayed(end, VIDEO_MS);
                }

                public void destroy() {
                    remove(view);
                }
            });
        }
        callback.onAdLoad(views);
    }

    @Override
    public void loadDrawEntry(Activity activity, AdEntry entry, DrawEntryCallback callback) {
        if (noUnit(entry)) {
            callback.onError(NO_UNIT, "no unit id");
            return;
        }
        callback.onAdLoad(new AdManager.NativeAdView() {
            public String getId() {
                return entry.getUnitId();
            }

            public void render(ViewGroup container) {
                show(container, entry, null, () -> callback.onAdClick(0), null, null, null);
            }
        });
    }
}
