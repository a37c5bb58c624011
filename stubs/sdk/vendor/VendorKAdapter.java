package sdk.vendor;

/**
 * Stand-in for the ad network of vendor letter k: a plain StandInAdapter.
 */
public class VendorKAdapter extends StandInAdapter {
}
