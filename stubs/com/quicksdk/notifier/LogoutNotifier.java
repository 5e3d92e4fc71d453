package com.quicksdk.notifier;

/** Stand-in for the channel SDK's notifier (see README). */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
