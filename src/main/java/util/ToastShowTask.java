/*
 * Runnable that cancels the previously shown toast if it can still be reached, shows the given
 * one, and keeps a weak reference to it so a later task can cancel it.
 */
package util;

import android.widget.Toast;

import app.webbridge.AppUtils;

import java.lang.ref.WeakReference;

public final class ToastShowTask implements Runnable {
    public final Toast toast;

    public ToastShowTask(Toast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        if (AppUtils.lastToast != null) {
            Toast t = AppUtils.lastToast.get();
            if (t != null) t.cancel();
        }
        toast.show();
        AppUtils.lastToast = new WeakReference<>(toast);
    }
}
