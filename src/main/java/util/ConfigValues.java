/*
 * Holds a public, changeable static array of two long values.
 */
package util;

public class ConfigValues {
    public static long[] values = new long[]{
            12,
            10,
    };
}
