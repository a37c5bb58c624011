/*
 * Receives the device-id result and writes the OAID into the UserInfo preferences through
 * ImeiHelper.
 */
package app.bridge.device;

import android.app.Application;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Stores the device id (OAID) under "Imei", where openIBX reads it; no id leaves it as it was.
 */
public class DeviceIdCallbackImpl implements DeviceIdRequest.Callback {
    public final ImeiHelper imeiHelper;
    public final Application application;

    public DeviceIdCallbackImpl(ImeiHelper imeiHelper, Application application) {
        this.imeiHelper = imeiHelper;
        this.application = application;
    }

    @Override
    public void onResult(boolean supported, MdidSdkHelper.IdSupplier supplier) {
        // An unsupported device, a null supplier, or a null or empty OAID all skip the write, so
        // any value stored earlier stays in place.
        String oaid = supported && supplier != null ? supplier.getOAID() : null;
        if (oaid != null && !oaid.isEmpty()) {
            ImeiHelper.saveValue(application, "Imei", oaid);
        }
    }
}
