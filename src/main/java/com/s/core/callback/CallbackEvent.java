package com.s.core.callback;

import java.util.Map;

/**
 * A callback held by PluginBridge until a listener is set.
 */
public class CallbackEvent {
    public final int code;
    public final Map<String, String> data;

    public CallbackEvent(int code, Map<String, String> data) {
        this.code = code;
        this.data = data;
    }
}
