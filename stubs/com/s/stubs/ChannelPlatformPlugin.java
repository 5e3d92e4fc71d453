package com.s.stubs;

import com.s.core.common.Config;
import com.s.core.plugin.platform.PlatformPlugin;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing channel's platform plugin (see README): its id and SDK version come
 * from the settings, and every pay is answered unpaid through SYSDKPlatform's _callback.
 */
public class ChannelPlatformPlugin extends PlatformPlugin {
    public static final int CODE_PAY_FAILED = 2;

    @Override
    public String getPlatformId() {
        return Config.getInstance().getPlatformId();
    }

    @Override
    public String getPlatformSDKVersion() {
        return Config.getInstance().getPlatformSDKVersion();
    }

    @Override
    public Map<String, String> getExtraParams() {
        return new HashMap<String, String>();
    }

    @Override
    public void pay(Map<String, String> params) {
        Map<String, String> data = new HashMap<String, String>(params);
        data.put("message", "unpaid");
        SYSDKPlatform.getInstance()._callback(CODE_PAY_FAILED, data);
    }
}
