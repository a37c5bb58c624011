/*
 * Turns system connectivity broadcasts into calls on a static, shared list of listeners. No
 * listener hears anything until register has been called with a Context. addListener can run at
 * any time. Each broadcast re-reads the active network from ConnectivityManager instead of reading
 * the intent's extras.
 */
package ad.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.net.NetworkListener;

/**
 * Receives the system's connectivity changes and tells the listeners.
 */
public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Copy-on-write, so adding a listener during a broadcast can't break the loop in onReceive;
     * the new listener hears from the next broadcast on.
     */
    public static final List<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();

    public static void register(Context context) {
        context.registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        for (NetworkListener listener : listeners) {
            // A missing manager or no active network counts as disconnected, so each listener gets
            // exactly one of the two calls per broadcast.
            if (info == null || !info.isConnected()) {
                listener.onDisconnected(context);
            } else {
                listener.onConnected(context, info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI
                        : info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkState.MOBILE : NetworkState.OTHER);
            }
        }
    }
}
