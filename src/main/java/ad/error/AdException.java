/*
 * Carries a numeric code with the message; the code is fixed at construction and read back with
 * getCode.
 */
package ad.error;

/**
 * A failed ad request with the code the listener receives.
 */
public class AdException extends Exception {
    private final int code;

    public AdException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
