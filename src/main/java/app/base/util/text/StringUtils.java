/*
 * Two small string helpers: a builder seeded with text, and concatenation.
 */
package app.base.util.text;

public class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
