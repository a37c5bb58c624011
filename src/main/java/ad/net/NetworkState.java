/*
 * Sorts a connected network; anything neither Wi-Fi nor mobile becomes OTHER.
 */
package ad.net;

/**
 * The kind of network the device is connected through.
 */
public enum NetworkState {
    WIFI, MOBILE, OTHER
}
