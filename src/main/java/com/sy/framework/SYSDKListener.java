/*
 * A listener with a single callback, which takes an int code and a map of strings.
 */
package com.sy.framework;

import java.util.Map;

public interface SYSDKListener {
    void onCallBack(int code, Map<String, String> data);
}
