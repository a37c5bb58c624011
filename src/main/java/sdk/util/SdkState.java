/*
 * The volatile flag makes readiness set on one thread visible to readers on others; nothing here
 * clears it.
 */
package sdk.util;

/**
 * Whether the ad SDK's config has loaded and its networks are set up.
 */
public class SdkState {
    public static volatile boolean ready;

    public static void markReady() {
        ready = true;
    }
}
