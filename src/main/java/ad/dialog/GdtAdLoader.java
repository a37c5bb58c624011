/*
 * Loads one GDT native express ad into the dialog's container and ends the dialog on close, error
 * or render failure. run builds a NativeExpressAD with the dialog's position ID and a listener,
 * then starts loading; the listener handles everything after that. When no ad is available and
 * retryOnFail is set, a CsjAdLoader without retry is posted instead, so one dialog tries at most
 * two networks.
 */
package ad.dialog;

import android.util.Log;

import app.base.util.text.StringUtils;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import ad.core.AdManager;

import java.util.List;

public class GdtAdLoader implements Runnable{
    public final AdDialog dialog;
    public final boolean retryOnFail;

    public GdtAdLoader(AdDialog dialog, boolean retryOnFail) {
        this.dialog = dialog;
        this.retryOnFail = retryOnFail;
    }

    @Override
    public void run() {
        try {
            new NativeExpressAD(
            dialog.activity,
            new ADSize(-1, -2),
            dialog.config.gdtDialogPosId,
            new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    dialog.listener.onAdClick();
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    // Show is reported on exposure, not on render success, whose callback is left
                    // empty.
                    dialog.listener.onAdShow();
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    // The ad's own close control ends the dialog through the same once-only close
                    // as the skip view.
                    AdDialog.close(dialog);
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onNoAD(AdError adError) {
                    if (retryOnFail) {
                        // Returns early, so this failure is neither reported nor closes the
                        // dialog; the CSJ loader takes over with retry off.
                        dialog.container.post(new CsjAdLoader(dialog, false));
                        return;
                    }
                    dialog.listener.onError(StringUtils.newBuilder("gdtAdDialog").append(adError.getErrorMsg()).toString());
                    Log.e("fumiad", "gdtAdDialog" + adError.getErrorMsg());
                    AdDialog.close(dialog);
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    // Render failure closes the dialog without fallback, even when retryOnFail is
                    // true.
                    dialog.listener.onError("gatAdDialog渲染失败");
                    Log.e("fumiad", "gatAdDialog渲染失败");
                    AdDialog.close(dialog);
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    // Takes the first ad, starts rendering, then replaces anything already in the
                    // container with the ad view; render results arrive through onRenderSuccess or
                    // onRenderFail.
                    NativeExpressADView nativeExpressADView = list.get(0);
                    nativeExpressADView.render();
                    if (dialog.container.getChildCount() > 0) {
                        dialog.container.removeAllViews();
                    }
                    dialog.container.addView(nativeExpressADView);
                }
            }
            ).loadAD(1);
        } catch (Exception e) {
            dialog.listener.onError(StringUtils.newBuilder("gatAdDialog未知错误").append(AdManager.stackTraceToString(e)).toString());
            Log.e("fumiad", "AdDialog未知错误");
            e.printStackTrace();
            // Exceptions thrown while constructing the ad or starting the load are reported with
            // the stack trace and close the dialog without fallback.
            AdDialog.close(dialog);
        }
    }
}
