package com.quicksdk.notifier;

/** Stand-in for the channel SDK's notifier (see README). */
public interface PayNotifier {
    void onSuccess(String orderId, String info, String extension);

    void onFailed(String orderId, String errMsg, String extension);

    void onCancel(String info);
}
