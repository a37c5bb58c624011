/*
 * Requests one CSJ native express ad sized to the dialog's container and shows it in the dialog.
 * run converts the container size to dp using the activity's density. The load listener either
 * renders the first ad or handles the error: with retryOnFail it posts a GdtAdLoader with retry
 * off, and otherwise it reports to the dialog listener and closes the dialog. After rendering,
 * success fills the container and reports onAdShow, while a render failure or a dislike choice
 * closes the dialog.
 */
package ad.dialog;

import android.util.Log;
import android.view.View;

import app.base.util.text.StringUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import ad.core.AdManager;

import java.util.List;

public class CsjAdLoader implements Runnable {
    public final AdDialog dialog;
    /**
     * AdDialog passes true for the first attempt and GdtAdLoader passes false for its fallback, so
     * the two loaders hand off to each other at most once.
     */
    public final boolean retryOnFail;

    public CsjAdLoader(AdDialog dialog, boolean retryOnFail) {
        this.dialog = dialog;
        this.retryOnFail = retryOnFail;
    }

    @Override
    public void run() {
        try {
            int width = this.dialog.container.getWidth();
            int height = this.dialog.container.getHeight();
            // Uses the same round-half-up dp conversion: 600 px wide at density 3.0 gives 200.5,
            // cast to 200. The 640 by 320 image size is a fixed preference.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(this.dialog.config.csjDialogCodeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize((int) (width / this.dialog.activity.getResources().getDisplayMetrics().density + 0.5f), (int) (height / this.dialog.activity.getResources().getDisplayMetrics().density + 0.5f))
                    .setImageAcceptedSize(640, 320)
                    .build();
            this.dialog.adManager.createAdNative(this.dialog.activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Clears any existing content before either retrying or closing.
                    dialog.container.removeAllViews();
                    if (retryOnFail) {
                        // Posted rather than run directly, so the fallback executes from the
                        // container's queue after this callback returns; the dialog stays open
                        // while the other network loads.
                        dialog.container.post(new GdtAdLoader(dialog, false));
                        return;
                    }
                    dialog.listener.onError(StringUtils.concat("csjAdDialog", message));
                    Log.e("fumiad", "csjAdDialog" + message);
                    // The error goes to the listener before close, so the listener sees onError
                    // and then the close notification.
                    AdDialog.close(CsjAdLoader.this.dialog);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // With an empty list nothing is shown or reported, and the dialog stays until
                    // the countdown or the skip view closes it.
                    if (list.size() != 0) {
                        TTNativeExpressAd expressAd = list.get(0);
                        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int i) {
                                dialog.listener.onAdClick();
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                            }

                            @Override
                            public void onRenderFail(View view, String message, int code) {
                                dialog.listener.onError(StringUtils.concat("csjAdDialogRenderFail", message));
                                Log.e("fumiad", "csjAdDialogRenderFail" + message);
                                // Render failure closes the dialog without fallback, even when
                                // retryOnFail is true.
                                AdDialog.close(dialog);
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                dialog.container.removeAllViews();
                                dialog.container.addView(view);
                                // onAdShow is reported on render success here, whereas GdtAdLoader
                                // reports it on exposure.
                                dialog.listener.onAdShow();
                            }
                        });
                        expressAd.setDislikeCallback(CsjAdLoader.this.dialog.activity, new TTAdDislike.DislikeInteractionCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onRefuse() {
                            }

                            @Override
                            public void onSelected(int i, String str) {
                                CsjAdLoader.this.dialog.container.removeAllViews();
                                // Selecting a dislike reason ends the whole dialog, not just the
                                // ad; cancel and refuse leave it open.
                                AdDialog.close(dialog);
                            }
                        });
                        expressAd.render();
                    }
                }
            });
        } catch (Exception e) {
            this.dialog.listener.onError(StringUtils.newBuilder("csjAdDialog未知错误").append(AdManager.stackTraceToString(e)).toString());
            Log.e("fumiad", "csjAdDialog未知错误");
            e.printStackTrace();
            // Setup exceptions close the dialog at once, without trying the other network.
            AdDialog.close(this.dialog);
        }
    }
}
