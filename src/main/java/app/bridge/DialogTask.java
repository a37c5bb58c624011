/*
 * Built by WebBridge.loadZyAdDialog and run on the UI thread, it asks AdManager to show an ad
 * dialog and routes the dialog's events to the page through a DialogListener that reads this
 * task's callback.
 */
package app.bridge;

import android.app.Activity;

import ad.core.AdManager;
import jsbridge.callback.JsCallback;

public class DialogTask implements Runnable {

    public final Activity context;
    public final JsCallback<String> callback;
    public DialogTask(WebBridge bridge, Activity context, JsCallback<String> callback) {
        this.context=context;
        this.callback=callback;
    }

    @Override
    public void run() {
        AdManager.showAdDialog(context,new DialogListener(this));
    }

}
