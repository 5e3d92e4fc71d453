/*
 * Fetches a device OAID through MdidSdkHelper: get creates a fresh listener, starts the SDK with
 * it, then waits up to OAID_TIMEOUT milliseconds on a semaphore that OnSupport releases. If the
 * callback is late or unsupported, or the value is in OAID_EXCLUDED, get returns null. preInit
 * passes the application context to JLibrary.InitEntry.
 */
package com.evsanor.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
public class OAIDUtil implements IIdentifierListener {
    private static final String TAG = OAIDUtil.class.getSimpleName();

    private static final long OAID_TIMEOUT = 100;
    private static final String[] OAID_EXCLUDED = {"00000000-0000-0000-0000-000000000000"};
    private String oaid;

    /**
     * Starts with zero permits, so tryAcquire in get blocks until OnSupport releases one or the
     * timeout passes.
     */
    private Semaphore oaidPreparedSem = new Semaphore(0);

    private static String OAID = null;

    public static void preInit(Context context) {
        try {
            JLibrary.InitEntry(context.getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, "Unable init OAID lib. " + e.getMessage());
        }
    }

    public static String get(Context context) throws Throwable {
        OAIDUtil oaidUtil = new OAIDUtil();
        int ret = oaidUtil.init(context);
        Log.e(TAG," get errorCode = "+ret);
        // Wait briefly for the asynchronous OnSupport callback
        oaidUtil.oaidPreparedSem.tryAcquire(OAID_TIMEOUT, TimeUnit.MILLISECONDS);
        // Read whether or not tryAcquire got a permit, so a callback arriving after the timeout
        // leaves it null.
        OAID = oaidUtil.oaid;
        if (OAID != null && Arrays.asList(OAID_EXCLUDED).contains(OAID)) {
            OAID = null;
        }
        return OAID;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (isSupport) {
            if (supplier != null) {
                oaid = supplier.getOAID();
            }
        }
        // Released even when unsupported or supplier is null, so get stops waiting at once instead
        // of running out the timeout.
        oaidPreparedSem.release();
    }

    private int init(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }
}
