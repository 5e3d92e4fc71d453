/*
 * Reads the host app's identity for the SDK. It takes the version code and name from the package
 * manager, and also gives the package name, the display label, and the channel id from Config.
 */
package com.s.core.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.s.core.common.Config;

public class AppInfo {
    private final Context context;
    private PackageInfo packageInfo;

    public AppInfo(Context context) {
        this.context = context;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo is used instead, so getVersionCode returns 0 and getVersionName
            // returns "" rather than throwing.
            packageInfo = new PackageInfo();
        }
    }

    @SuppressWarnings("deprecation")
    public int getVersionCode() {
        return packageInfo.versionCode;
    }

    public String getVersionName() {
        return packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    public String getAppIdentifier() {
        return context.getPackageName();
    }

    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getChannelId() {
        return Config.getInstance().getChannelId();
    }
}
