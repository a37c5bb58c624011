/*
 * Adapts the id SDK's listener to a one-shot Callback.
 */
package app.bridge.device;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * The device-id SDK's listener: hands its one answer to the callback.
 */
public class DeviceIdRequest implements MdidSdkHelper.Listener {
    public Callback callback;

    @Override
    public void onSupport(boolean supported, MdidSdkHelper.IdSupplier supplier) {
        if (callback != null) {
            callback.onResult(supported, supplier);
            // Cleared after the first answer, so a repeated onSupport is dropped and the callback
            // isn't held on to.
            callback = null;
        }
    }

    public interface Callback {
        void onResult(boolean supported, MdidSdkHelper.IdSupplier supplier);
    }
}
