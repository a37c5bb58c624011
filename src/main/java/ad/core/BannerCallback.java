/*
 * Declares the four banner ad events, from show to close or error.
 */
package ad.core;

/**
 * Callbacks of a banner ad.
 */
public interface BannerCallback {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onError(String msg);
}
