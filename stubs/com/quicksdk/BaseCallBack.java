package com.quicksdk;

/** Stand-in for the channel SDK's callback (see README). */
public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
