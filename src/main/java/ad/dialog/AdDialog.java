/*
 * Shows a non-cancelable dialog whose container receives one ad from either the GDT or the CSJ
 * loader, chosen at random by config.gdtDialogRatio, along with a skip view and a countdown.
 * onCreate inflates the layout, sizes the skip view, schedules the countdown on the handler and
 * posts the chosen loader onto the container. The skip view, the countdown and both loaders end
 * the dialog through the static close, which the closed flag limits to acting once per dialog.
 */
package ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.base.util.text.StringUtils;
import app.bridge.DialogListener;

import ad.core.AdConfig;
import ad.core.AdDialogListener;
import ad.core.AdManager;

import com.bytedance.sdk.openadsdk.TTAdManager;

import common.ui.util.DensityUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import pro.dxys.fumiad.R;

public class AdDialog extends Dialog {
    public Activity activity;
    public AdConfig config;
    public View rootView;
    public FrameLayout container;


    public View jumpView;
    public TextView countdownText;
    /**
     * Used as a Runnable posted to handler, so run executes on the handler's thread. Starting at
     * 5, it reposts itself while the count is above 0, and the label shows 4, 3, 2, 1, 0; the
     * sixth run, about six seconds after onCreate, finds 0 and closes the dialog.
     */
    public Thread countdownTask = new Thread() {
        @Override
        public void run() {
            super.run();
            if (countdownSeconds > 0)
                handler.postDelayed(countdownTask, 1000);
            else
                close(AdDialog.this);
            countdownSeconds--;
            countdownText.setText(StringUtils.newBuilder("关闭 ").append(countdownSeconds).toString());
        }
    };
    public int countdownSeconds = 5;
    public AdDialogListener listener;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the dialog.
     */
    public Handler handler = new Handler();
    /**
     * Guards close so listener notification and dismiss happen once, even if the countdown, the
     * skip view and ad callbacks all fire.
     */
    public boolean closed = false;

    public final TTAdManager adManager;

    public AdDialog(Activity activity, AdConfig config, TTAdManager adManager, AdDialogListener listener) {
        super(activity);
        this.activity = activity;
        this.config = config;
        // 穿山甲广告管理器
        this.adManager = adManager;
        this.listener = listener;
    }

    /**
     * Cancels the pending countdown before notifying, so it cannot tick again. The listener is
     * cast unconditionally, so it must be a DialogListener; its task callback receives the JSON
     * {"code":220,"event":"onAdClose"}.
     */
    public static void close(AdDialog adDialog) {
        if (!adDialog.closed) {
            adDialog.closed = true;
            adDialog.handler.removeCallbacks(adDialog.countdownTask);
            if (adDialog.listener != null) {
                DialogListener dialogListener = (DialogListener) adDialog.listener;
                JSONObject object = new JSONObject();
                try {
                    object.put("code", 220);
                    object.put("event", "onAdClose");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialogListener.dialogTask.callback.complete(object.toString());
            }
            adDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        rootView = View.inflate(getContext(), R.layout.fumi_dialog_ad, null);
        this.container = rootView.findViewById(R.id.fl);
        this.countdownText = rootView.findViewById(R.id.jump_gdt);
        rootView.findViewById(R.id.jumpParent_gdt);
        jumpView = rootView.findViewById(R.id.v_jump);
        // 设置点击跳过控件大小
        jumpView.getLayoutParams().width = DensityUtil.dp2px(getContext(), AdManager.config.jumpWidth);
        jumpView.getLayoutParams().height = DensityUtil.dp2px(getContext(), AdManager.config.jumpHeight);
        this.jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdDialog.close(AdDialog.this);
            }
        });
        // The first countdown tick comes one second after creation; countdownTask holds the full
        // timing.
        handler.postDelayed(countdownTask, 1000);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setContentView(rootView);
            window.setBackgroundDrawable(null);
            window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // Back press cannot dismiss the dialog; the skip view, the countdown and the loaders close
        // it through close.
        setCancelable(false);

        // 根据权重选择加载广告
        if (config.gdtDialogRatio > new Random().nextDouble()) {
            container.post(new GdtAdLoader(this, true));
        } else {
            container.post(new CsjAdLoader(this, true));
        }
    }
}
