/*
 * Guards that throw at once: checkState raises IllegalStateException with the message, and
 * checkNotNull raises NullPointerException naming the value or else returns it.
 */
package sdk.util;

public class Preconditions {

    public static void checkState(boolean state, String message) {
        if (!state) throw new IllegalStateException(message);
    }

    public static <T> T checkNotNull(T value, String name) {
        if (value == null) throw new NullPointerException(name + " == null");
        return value;
    }
}
