/*
 * Supplies the fixed SDK version and operating-system platform strings through static getters.
 */
package com.s.core.base;

public final class SdkInfo {
    private static final String SDK_VERSION = "1.0.0";
    private static final String OS_PLATFORM = "android";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getOsPlatform() {
        return OS_PLATFORM;
    }
}
