/*
 * Declares what a host activity must supply to a Unity game: identity getters for channel,
 * sub-channel, app id, login time stamp and extra data, and actions for start-up, login, logout,
 * role data, payment, custom events and the back key. Every method is abstract except showLog, so
 * a concrete subclass must implement all of them.
 */
package com.bluewhale.androidutils;

import android.app.Activity;
import android.util.Log;

/**
 * The activity the Unity engine runs in. The abstract methods are the calls the game makes into
 * the app; the app answers through UnityPlayer.UnitySendMessage.
 */
public abstract class UnityPlayerActivity extends Activity {
    private static final String TAG = "Unity";

    public abstract String GetChannel();

    public abstract String GetSubChannel();

    public abstract String GetAppId();

    public abstract String GetLoginTimeStamp();

    public abstract String GetExData();

    public abstract void Init();

    public abstract void Login();

    public abstract void Logout();

    public abstract void SubmitExtraData(int dataType, int serverId, String serverName, String reserved1, String reserved2,
            String roleID, String roleName, String roleLevel, String partyId, String vip, int balance,
            String roleCreateTime, String rolePower);

    /**
     * Price, coinNum and roleLevel are ints while the other fields are strings; the reserved slots
     * carry no meaning here.
     */
    public abstract void Pay(String productId, String productName, String productDesc, int price, int reserved1, int reserved2,
            int coinNum, String reserved3, String serverID, String serverName, String reserved4, String roleID,
            String roleName, int roleLevel, String vip, String guildId, String reserved5, String extension);

    public abstract void CustomEvent(String type, String key, String value);

    public abstract void BackPressed();

    /**
     * Logs at debug level under the Unity tag, with no formatting.
     */
    public void showLog(String msg) {
        Log.d(TAG, msg);
    }
}
