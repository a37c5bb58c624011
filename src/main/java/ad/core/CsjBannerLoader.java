package ad.core;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.base.util.text.StringUtils;
import app.bridge.BannerListener;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Requests one express banner for the container and reports through the callback. The container
 * size is read when run() executes, so a container that has not been laid out yet requests a zero
 * size.
 */
public final class CsjBannerLoader implements Runnable {
    public final ViewGroup container;
    public final Activity activity;
    public final boolean retryOnFail;
    public final BannerCallback callback;

    public CsjBannerLoader(ViewGroup viewGroup, Activity activity, boolean z, BannerCallback callback) {
        this.container = viewGroup;
        this.activity = activity;
        this.retryOnFail = z;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            int width = this.container.getWidth();
            int height = this.container.getHeight();
            // The accepted size is in dp: pixels are divided by density and rounded to the nearest
            // whole number. For example, 1080 x 165 px at density 3.0 gives 360 x 55.
            AdSlot build = new AdSlot.Builder().setCodeId(AdManager.config.csjBannerCodeId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize((float) ((int) (((float) width) / AdManager.density + 0.5f)), (float) ((int) (((float) height) / AdManager.density + 0.5f))).setImageAcceptedSize(360, 55).build();
            AdManager.ttAdManager.createAdNative(this.activity).loadBannerExpressAd(build, new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int i, String str) {
                    // With retry on, a load failure falls back to the gdt banner with retry off,
                    // and the callback gets no error from this attempt.
                    if (CsjBannerLoader.this.retryOnFail) {
                        AdManager.loadGdtBanner(CsjBannerLoader.this.activity, CsjBannerLoader.this.container, false, callback);
                    } else {
                        ((BannerListener) CsjBannerLoader.this.callback).onError(StringUtils.concat("csjBanner", str));
                    }
                    // Logged whether or not the fallback is taken.
                    Log.e("fumiad", "csjBanner" + str);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // An empty result adds no view and fires no callback.
                    if (list.size() != 0) {
                        TTNativeExpressAd tTNativeExpressAd = list.get(0);
                        tTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                            @Override
                            public void onAdClicked(View view, int i) {
                                ((BannerListener) CsjBannerLoader.this.callback).onAdClick();
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                            }

                            @Override
                            public void onRenderFail(View view, String str, int i) {
                                ((BannerListener) callback).onError(StringUtils.concat("csjBannerRenderFail", str));
                                Log.e("fumiad", "csjBannerRenderFail" + str);
                            }

                            @Override
                            public void onRenderSuccess(View view, float f, float f2) {
                                // Clears any earlier banner so the container holds only the newly
                                // rendered view.
                                container.removeAllViews();
                                container.addView(view);
                                ((BannerListener) callback).onAdShow();
                            }
                        });
                        tTNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onRefuse() {
                            }

                            @Override
                            public void onSelected(int i, String str) {
                                // The user dismissed the ad, so the view is removed and the
                                // dismissal is reported as a close.
                                CsjBannerLoader.this.container.removeAllViews();
                                ((BannerListener) CsjBannerLoader.this.callback).onAdClose();
                            }
                        });
                        // The listeners are set before render() so that its render callbacks reach
                        // them.
                        tTNativeExpressAd.render();
                    }
                }
            });
        } catch (Exception e) {
            ((BannerListener) this.callback).onError(StringUtils.newBuilder("csjBanner广告未知异常").append(AdManager.stackTraceToString(e)).toString());
            // Any exception while building or requesting the slot is reported as an error with its
            // stack trace, and no fallback is tried.
            Log.e("fumiad", "csjBanner广告未知异常");
            e.printStackTrace();
        }
    }
}
