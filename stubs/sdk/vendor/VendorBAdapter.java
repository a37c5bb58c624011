package sdk.vendor;

/**
 * Stand-in for the ad network of vendor letter b: a plain StandInAdapter.
 */
public class VendorBAdapter extends StandInAdapter {
}
