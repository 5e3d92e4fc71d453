package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for the channel's account service (see README): once the SDK is initialised, login
 * signs in the device's account, whose uid it makes once, with a new token; logout signs it out.
 */
public class User {
    private static final User instance = new User();

    /** The error login answers with; null signs a user in. */
    public String loginError;
    public UserInfo current;
    public GameRoleInfo roleInfo;
    public boolean createRole;
    private final String uid = UUID.randomUUID().toString().substring(0, 8);

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        if (!Sdk.getInstance().initialized) {
            QuickSDK.getInstance().loginNotifier.onFailed("-2", "not initialized");
        } else if (loginError != null) {
            QuickSDK.getInstance().loginNotifier.onFailed("-1", loginError);
        } else {
            current = new UserInfo(uid, UUID.randomUUID().toString());
            QuickSDK.getInstance().loginNotifier.onSuccess(current);
        }
    }

    public void logout(Activity activity) {
        if (current == null) {
            QuickSDK.getInstance().logoutNotifier.onFailed("-1", "not logged in");
        } else {
            current = null;
            QuickSDK.getInstance().logoutNotifier.onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean createRole) {
        this.roleInfo = roleInfo;
        this.createRole = createRole;
    }
}
