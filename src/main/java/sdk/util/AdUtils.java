/*
 * Both ids come from a fresh random UUID with its four dashes removed, giving 32 hex characters.
 */
package sdk.util;

import java.util.UUID;

/**
 * Ids that tag one ad load (slot id) or one request (request id) in callbacks and reports.
 */
public class AdUtils {

    public static String newSlotId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String newRequestId() {
        return newSlotId();
    }
}
