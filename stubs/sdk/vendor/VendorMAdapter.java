package sdk.vendor;

/**
 * Stand-in for the ad network of vendor letter m: a plain StandInAdapter.
 */
public class VendorMAdapter extends StandInAdapter {
}
