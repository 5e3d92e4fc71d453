package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * Stand-in for the device's OAID service (see README). The device's OAID comes from the setting
 * device.oaid or a test; none means the device does not support OAID.
 */
public class MdidSdkHelper {
    public static String deviceOaid = System.getProperty("device.oaid");

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = deviceOaid;
        listener.OnSupport(oaid != null, oaid == null ? null : new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
