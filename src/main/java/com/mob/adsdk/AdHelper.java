/*
 * Records the vendor account chosen for each network letter; a later call for the same letter
 * replaces the earlier one. The HashMap has no synchronization.
 */
package com.mob.adsdk;

import java.util.HashMap;
import java.util.Map;

import sdk.model.AdConfig.VendorConfig;

/**
 * The vendor account drawn for each network letter at init.
 */
public class AdHelper {
    public static final Map<String, VendorConfig> applied = new HashMap<String, VendorConfig>();

    public static void applyConfig(String letter, VendorConfig config) {
        applied.put(letter, config);
    }
}
