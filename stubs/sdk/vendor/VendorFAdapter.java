package sdk.vendor;

/**
 * Stand-in for the ad network of vendor letter f: a plain StandInAdapter.
 */
public class VendorFAdapter extends StandInAdapter {
}
