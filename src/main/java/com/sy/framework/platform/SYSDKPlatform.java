/*
 * Routes SDK calls to the platform plugin through the PluginBridge base, identified by
 * MODULE_PLATFORM.
 */
package com.sy.framework.platform;

import com.s.core.bridge.PluginBridge;

import java.util.Map;

/**
 * The bridge to the platform plugin.
 */
public final class SYSDKPlatform extends PluginBridge {
    private static final SYSDKPlatform instance = new SYSDKPlatform();

    public static SYSDKPlatform getInstance() {
        return instance;
    }

    @Override
    protected int getTag() {
        return MODULE_PLATFORM;
    }

    public void doPay(Map<String, String> params) {
        // Passes params to the plugin's pay(Map) through the base's reflective call helpers.
        callFunction(getMethod("pay", Map.class), params);
    }
}
