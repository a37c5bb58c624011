package sdk.vendor;

/**
 * Stand-in for the ad network of vendor letter t: a plain StandInAdapter.
 */
public class VendorTAdapter extends StandInAdapter {
}
