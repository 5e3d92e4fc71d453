/*
 * Collects device details for the SDK: a device id, the OAID from the OAID library, the screen
 * size and the active network type. getUdid prefers ANDROID_ID; otherwise it keeps a random UUID
 * in the s_sdk_data preferences, which survives restarts but not a data clear or an uninstall.
 * getAaid and getVaid always return empty strings.
 */
package com.s.core.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.evsanor.utils.OAIDUtil;

import java.util.UUID;

public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * ANDROID_ID, or where the device gives none, an id made once and kept in s_sdk_data.
     */
    public String getUdid() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID is treated like null and falls through to the stored id.
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
        id = sp.getString("udid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the new id is on disk before it is returned and
            // later calls read the same value.
            sp.edit().putString("udid", id).commit();
        }
        return id;
    }

    /**
     * The device's OAID, or "" where it has none.
     */
    public String getImei() {
        try {
            String oaid = OAIDUtil.get(context);
            return oaid == null ? "" : oaid;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getAaid() {
        return "";
    }

    public String getVaid() {
        return "";
    }

    public String getResolution(String separator) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first; for example, 1080 by 2340 with separator "x" gives "1080x2340".
        return dm.widthPixels + separator + dm.heightPixels;
    }

    @SuppressWarnings("deprecation")
    public String getNetEnv() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Both a missing connectivity service and the lack of an active network report "none".
        if (info == null) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }
}
