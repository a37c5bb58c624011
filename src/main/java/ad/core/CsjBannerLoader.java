/*
 * Loads one express banner through the openadsdk into a caller's container when run. run converts
 * the container's pixel size to dp, requests a single ad and renders the first one returned.
 * Render success swaps the ad into the container and reports onAdShow, while clicks and dislike
 * choices go to the callback. A load error either hands off to AdManager.loadGdtBanner or reports
 * onError, and any exception thrown while setting up the request is reported with its stack trace.
 */
package ad.core;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.base.util.text.StringUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public final class CsjBannerLoader implements Runnable {
    public final ViewGroup container;
    public final Activity activity;
    /**
     * When true, a load error is passed on to AdManager.loadGdtBanner, called with false for its
     * boolean argument; when false, the error goes straight to the callback.
     */
    public final boolean retryOnFail;
    public final BannerCallback callback;

    public CsjBannerLoader(ViewGroup container, Activity activity, boolean retryOnFail, BannerCallback callback) {
        this.container = container;
        this.activity = activity;
        this.retryOnFail = retryOnFail;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Sizes are read when run executes; a container not yet laid out reports 0, which
            // becomes a 0 dp request.
            int width = this.container.getWidth();
            int height = this.container.getHeight();
            // Pixels are converted to dp with round-half-up: width 720 px at density 2.0 gives
            // 720/2 + 0.5 = 360.5, cast to 360; height 110 px gives 55.5, cast to 55.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(AdManager.config.csjBannerCodeId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize((int) (width / AdManager.density + 0.5f), (int) (height / AdManager.density + 0.5f)).setImageAcceptedSize(360, 55).build();
            AdManager.ttAdManager.createAdNative(this.activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int code, String message) {
                    // On the fallback path the callback is handed to the GDT banner loader, so
                    // this error itself is not reported to the callback here; the log line below
                    // runs in both branches.
                    if (CsjBannerLoader.this.retryOnFail) {
                        AdManager.loadGdtBanner(CsjBannerLoader.this.activity, CsjBannerLoader.this.container, false, callback);
                    } else {
                        CsjBannerLoader.this.callback.onError(StringUtils.concat("csjBanner", message));
                    }
                    Log.e("fumiad", "csjBanner" + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // An empty result list produces no callback at all, so the caller gets neither
                    // onAdShow nor onError in that case.
                    if (list.size() != 0) {
                        TTNativeExpressAd expressAd = list.get(0);
                        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                            @Override
                            public void onAdClicked(View view, int i) {
                                CsjBannerLoader.this.callback.onAdClick();
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                            }

                            @Override
                            public void onRenderFail(View view, String message, int code) {
                                // Render failure is reported without the GDT fallback, even when
                                // retryOnFail is true, and the container is left as it was.
                                callback.onError(StringUtils.concat("csjBannerRenderFail", message));
                                Log.e("fumiad", "csjBannerRenderFail" + message);
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                // Existing children are cleared so the container holds only the
                                // rendered ad view.
                                container.removeAllViews();
                                container.addView(view);
                                callback.onAdShow();
                            }
                        });
                        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onRefuse() {
                            }

                            @Override
                            public void onSelected(int i, String str) {
                                // Choosing a dislike reason removes the banner and is reported as
                                // a close; cancel and refuse leave it showing.
                                CsjBannerLoader.this.container.removeAllViews();
                                CsjBannerLoader.this.callback.onAdClose();
                            }
                        });
                        // Nothing appears until rendering completes and onRenderSuccess adds the
                        // view.
                        expressAd.render();
                    }
                }
            });
        } catch (Exception e) {
            // Synchronous setup failures, such as building the slot or creating the native loader,
            // are reported with the full stack trace and do not fall back.
            this.callback.onError(StringUtils.newBuilder("csjBanner广告未知异常").append(AdManager.stackTraceToString(e)).toString());
            Log.e("fumiad", "csjBanner广告未知异常");
            e.printStackTrace();
        }
    }
}
