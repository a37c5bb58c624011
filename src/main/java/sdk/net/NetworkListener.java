/*
 * Pair of callbacks for connectivity changes: onDisconnected gets only a context, and onConnected
 * also gets the new NetworkState.
 */
package sdk.net;

import android.content.Context;

import ad.net.NetworkState;

/**
 * Told by NetworkReceiver when the device loses or gains a network.
 */
public interface NetworkListener {
    void onDisconnected(Context context);

    void onConnected(Context context, NetworkState state);
}
