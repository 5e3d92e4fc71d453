package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for the channel's billing (see README): every order is answered unpaid unless a test's
 * own call sets paid.
 */
public class Payment {
    private static final Payment instance = new Payment();

    public boolean paid;
    public OrderInfo order;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        order = orderInfo;
        if (paid) {
            QuickSDK.getInstance().payNotifier.onSuccess(orderInfo.cpOrderID, "paid", orderInfo.extrasParams);
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(orderInfo.cpOrderID, "unpaid", orderInfo.extrasParams);
        }
    }
}
