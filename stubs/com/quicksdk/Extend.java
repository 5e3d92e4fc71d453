package com.quicksdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the channel's extra functions (see README): its channel type, the real-name query
 * (function 105) and the event nodes.
 */
public class Extend {
    private static final int FUNC_REAL_NAME = 105;
    private static final Extend instance = new Extend();

    public int channelType;
    /** What the real-name query answers: {uid, age, realName, resumeGame, other}; null fails. */
    public JSONObject realNameInfo;
    public final List<String> nodes = new ArrayList<String>();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return channelType;
    }

    public boolean isFunctionSupported(int funcType) {
        return funcType == FUNC_REAL_NAME;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack) {
        if (funcType == FUNC_REAL_NAME && realNameInfo != null) {
            callBack.onSuccess(realNameInfo);
        } else {
            callBack.onFailed("unsupported");
        }
    }

    public void uploadNode(Activity activity, String type, String key) {
        nodes.add(type + "|" + key);
    }
}
