package com.s.core.plugin.platform;

import com.s.core.plugin.Plugin;

import java.util.Map;

/**
 * The billing channel the app runs with. pay is reached by reflection through SYSDKPlatform.doPay
 * and answers through SYSDKPlatform's _callback.
 */
public abstract class PlatformPlugin extends Plugin {

    public abstract String getPlatformId();

    public abstract String getPlatformSDKVersion();

    /**
     * Fields added to every signed request.
     */
    public abstract Map<String, String> getExtraParams();

    public abstract void pay(Map<String, String> params);
}
