/*
 * A one-method callback that receives the splash's ending as text.
 */
package ad.core;

/**
 * Told once when the splash ends, shown or not, with the reason.
 */
public interface SplashCallback {
    void onFinish(String info);
}
