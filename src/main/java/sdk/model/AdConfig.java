/*
 * Plain model of the server's config. Slots list the AdEntry candidates that AdConfigStore draws
 * by weight. Vendors hold the accounts a network is initialised with. Settings carry clickWarn,
 * clickKill and the report flag.
 */
package sdk.model;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The ad config of one app as its server sends it: the vendors (keyed by name, the first letter
 * naming the network), the ad slots by position id, and the settings.
 */
public class AdConfig {
    public Map<String, VendorConfig> vendors;
    public Map<String, AdSlot> slots;
    public Settings settings;

    /**
     * One vendor's unit that can fill a slot, drawn by its weight.
     */
    public static class AdEntry {
        public String vendor;
        public String unitId;
        public int weight;

        public String getVendor() {
            return vendor;
        }

        public String getUnitId() {
            return unitId;
        }

        /**
         * Equality and hash use only vendor and unit id, so two entries that differ only in weight
         * count as one in AdConfigStore's failed set.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof AdEntry)) return false;
            AdEntry e = (AdEntry) o;
            return Objects.equals(vendor, e.vendor) && Objects.equals(unitId, e.unitId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(vendor, unitId);
        }
    }

    /**
     * A null entries list makes selectEntry return null for this slot.
     */
    public static class AdSlot {
        public String type;
        public List<AdEntry> entries;

        public String getType() {
            return type;
        }
    }

    /**
     * A vendor account: the app id its network is initialised with and its weight among the
     * accounts of the same network.
     */
    public static class VendorConfig {
        public String appId;
        public int weight;

        public String getAppId() {
            return appId;
        }

        public int getWeight() {
            return weight;
        }
    }

    public static class Settings {
        public int clickWarn;
        public int clickKill;
        public boolean report;

        public int getClickWarn() {
            return clickWarn;
        }

        public int getClickKill() {
            return clickKill;
        }

        public boolean isReport() {
            return report;
        }
    }
}
