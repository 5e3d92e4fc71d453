package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for the channel's account service (see README): login signs in a new user with a uid
 * and token it makes, once the SDK is initialised; logout signs that user out.
 */
public class User {
    private static final User instance = new User();

    /** The error login answers with; null signs a user in. */
    public String loginError;
    public UserInfo current;
    public GameRoleInfo roleInfo;
    public boolean createRole;
    private int users;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        if (!Sdk.getInstance().initialized) {
            QuickSDK.getInstance().loginNotifier.onFailed("-2", "not initialized");
        } else if (loginError != null) {
            QuickSDK.getInstance().loginNotifier.onFailed("-1", loginError);
        } else {
            current = new UserInfo("user" + (++users), UUID.randomUUID().toString());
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
