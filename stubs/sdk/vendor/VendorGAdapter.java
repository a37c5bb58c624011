package sdk.vendor;

/**
 * Stand-in for the ad network of vendor letter g: a plain StandInAdapter
 * that draws one of its several accounts by weight.
 */
public class VendorGAdapter extends StandInAdapter {
    @Override
    public boolean isWeighted() {
        return true;
    }
}
