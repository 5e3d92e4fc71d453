/*
 * Connects a Unity game to the QuickSDK platform. Unity calls the public methods to initialise,
 * log in or out, report role data, pay, log events and exit. Results go back through
 * UnitySendMessage to the SDK.SDKManager object as strings that start with "1" for success or "0"
 * for failure. InitSDK runs from onCreate: it registers notifiers for init, login, logout, account
 * switch, payment and exit, then starts the SDK init. Most lifecycle callbacks are forwarded to
 * the SDK after their super call. On sub-channel 24, when function 105 is supported, a login is
 * reported only after a real-name and age check, and that check's result is cached per UID.
 */
package com.sydador.tcxldlwzxqzf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.bluewhale.androidutils.UnityPlayerActivity;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Fixed channel tag, sent to Unity as the fifth field of a successful login message.
     */
    private String Channel = "LZDC_02";

    //NOTE: 请查阅开发者文档获取以下数据:产品Code、产品Key
    private String ProductKey = "YOUR_PRODUCT_KEY";
    private String ProductCode = "YOUR_PRODUCT_CODE";

    /**
     * Status prefixes for every Unity callback string; failure messages can carry a code after
     * "#", as in "0#101".
     */
    private final String SUCCESS = "1";
    private final String FAILED = "0";

    /**
     * Real-name results keyed by UID. The shown code never removes entries, so a second login with
     * the same UID reuses the first query for the life of the activity.
     */
    private Map<String, RealName> rnList = new HashMap<>();
    /**
     * Starts true and is set false only by the init failure callback; a failed login then re-runs
     * InitSDK.
     */
    private Boolean isInitSuccess = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before super.onCreate, because a window feature has to be set before
        // the window's content is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        showLog("SDK开始运行！");
        // Notifiers are registered and the SDK init is issued before the SDK gets its onCreate
        // call.
        InitSDK();
        Sdk.getInstance().onCreate(this);
    }

    private void InitSDK() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                showLog("SDK初始化成功");
                isInitSuccess = true;
            }

            @Override
            public void onFailed(String code, String msg) {
                showLog("SDK初始化失败");
                isInitSuccess = false;
            }
        });
        //log: The SDK user callback
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            // Success is not reported to Unity directly; every path either ends in LoginSuccess or
            // sends "0#101" for a user who fails the real-name check.
            @Override
            public void onSuccess(final UserInfo userInfo) {
                // 子渠道 24 且支持实名信息查询（功能 105）时，先校验实名与年龄
                if (GetSubChannel().equals("24")
                        && Extend.getInstance().isFunctionSupported(105)) {
                    // A cached result answers at once, without a second query to the SDK.
                    RealName realName = rnList.get(userInfo.getUID());
                    if (realName != null) {
                        showLog(realName.toStr());
                        if (realName.isGrowUp()) {
                            LoginSuccess(userInfo);
                        } else {
                            showLog("Login Failed, no real name or age < 18");
                            UnityPlayer.UnitySendMessage("SDK.SDKManager", "LoginCallback"
                                    , FAILED + "#101");
                        }
                    } else {
                        // The real-name query (function 105) is started on the UI thread, and its
                        // callback completes the login later.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Extend.getInstance().callFunctionWithParamsCallBack(
                                        MainActivity.this, 105,
                                        new BaseCallBack() {
                                            @Override
                                            public void onSuccess(Object... objects) {
                                                // If the callback brings no objects, no login result
                                                // is sent to Unity at all.
                                                if (objects != null && objects.length > 0) {
                                                    JSONObject jsonObject = (JSONObject) objects[0];
                                                    try {
                                                        RealName realName = new RealName();
                                                        realName.uid = jsonObject.getString("uid");
                                                        realName.age = jsonObject.getInt("age");
                                                        realName.realName = jsonObject.getBoolean("realName");
                                                        realName.resumeGame = jsonObject.getBoolean("resumeGame");
                                                        realName.other = jsonObject.getString("other");
                                                        // The result is cached under the UID from the login,
                                                        // not under the uid field of the reply.
                                                        rnList.put(userInfo.getUID(), realName);
                                                        showLog(realName.toStr());
                                                        if (realName.isGrowUp()) {
                                                            LoginSuccess(userInfo);
                                                        } else {
                                                            showLog("Login Failed, no real name or age < 18");
                                                            UnityPlayer.UnitySendMessage("SDK.SDKManager", "LoginCallback"
                                                                    , FAILED + "#101");
                                                        }
                                                    } catch (JSONException e) {
                                                        showLog(e.getMessage());
                                                        LoginSuccess(userInfo);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailed(Object... objects) {
                                                // If the query itself fails, the login is still
                                                // reported as successful.
                                                LoginSuccess(userInfo);

                                            }
                                        });
                            }
                        });
                    }
                } else {
                    LoginSuccess(userInfo);
                }
            }

            @Override
            public void onCancel() {
                showLog("Login Cancel");
            }
            @Override
            public void onFailed(String code, String msg) {
                showLog( "Login Failed: " + code + "|" + msg);
                // After a failed SDK init, this registers all notifiers again and retries init.
                // Unity still receives the plain "0" below.
                if (!isInitSuccess) {
                    InitSDK();
                }
                UnityPlayer.UnitySendMessage("SDK.SDKManager", "LoginCallback",FAILED);
            }
        });
        // Logout, account switch and payment results are each reduced to a bare "1" or "0" for
        // their Unity callback. Cancels are only logged, and a cancelled payment sends nothing.
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onFailed(String code, String msg) {
                showLog("SDK登出失败");
                UnityPlayer.UnitySendMessage("SDK.SDKManager", "LogoutCallback",FAILED);
            }
            @Override
            public void onSuccess() {
                showLog("SDK登出成功");
                UnityPlayer.UnitySendMessage("SDK.SDKManager", "LogoutCallback",SUCCESS);
            }
        });
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onCancel() {
                showLog("SDK切换用户取消" );
            }
            @Override
            public void onFailed(String s, String s1) {
                showLog("SDK切换账号失败" );
                UnityPlayer.UnitySendMessage("SDK.SDKManager", "SwitchAccountCallback",FAILED);
            }
            @Override
            public void onSuccess(UserInfo userInfo) {
                showLog("SDK切换用户" );
                UnityPlayer.UnitySendMessage("SDK.SDKManager", "SwitchAccountCallback",SUCCESS);
            }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String orderId, String info, String extension) {
                showLog("SDK支付成功    ");
                UnityPlayer.UnitySendMessage("SDK.SDKManager", "PayCallback",SUCCESS);
                //log : 支付成功的回调
            }
            @Override
            public void onFailed(String orderId, String errMsg, String extension) {
                showLog( "MHTSDK支付失败    "+errMsg);
                UnityPlayer.UnitySendMessage("SDK.SDKManager", "PayCallback",FAILED);
                //log : 支付失败的回调 
            }
            @Override
            public void onCancel(String info) {
                //log : 支付取消的回调 
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onFailed(String code, String msg) {
                showLog("SDK 退出失败");
                // 渠道不提供退出或者退出失败
            }
            @Override
            public void onSuccess() {
                // A successful exit finishes the activity and then kills the whole process.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        //NOTE:初始化SDKS
        Sdk.getInstance().init(this, ProductCode, ProductKey);
    }

    /**
     * Builds "1#uid#timestamp#token#channel#exData#appId#subChannel". Timestamp and exData are
     * empty, so uid "u9", token "t" and sub-channel 24 give "1#u9##t#LZDC_02##Android#24".
     */
    private void LoginSuccess(UserInfo userInfo) {
        String messageStr = "Login Success:" +
                " uid=" + userInfo.getUID();
        showLog(messageStr);
        StringBuilder sb = new StringBuilder();
        sb.append(SUCCESS).append("#")
        .append(userInfo.getUID()).append("#")
        .append(""+GetLoginTimeStamp()).append("#")
        .append(userInfo.getToken()).append("#")
        .append(GetChannel()).append("#")
        .append(GetExData()).append("#")
        .append(GetAppId()).append("#")
        .append(GetSubChannel());

        UnityPlayer.UnitySendMessage("SDK.SDKManager", "LoginCallback", sb.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Like the other lifecycle callbacks below, this calls super first and then forwards the
        // event to the SDK.
        Sdk.getInstance().onStart(this);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);

    }
    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent, so later getIntent calls return the new one, before the SDK
        // sees it.
        setIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stores "isGrant" as true in the "sp_grant" preferences whatever the grantResults
        // contain.
        SharedPreferences sp = getSharedPreferences("sp_grant", Context.MODE_PRIVATE);
        sp.edit().putBoolean("isGrant", true).commit();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public String GetChannel() {
        return Channel;
    }
    @Override
    public String GetSubChannel() {
        // The SDK's integer channel type as a string. The login notifier compares it with "24".
        return "" + Extend.getInstance().getChannelType();
    }
    @Override
    public String GetAppId() {
        return "Android";
    }
    @Override
    public String GetLoginTimeStamp() {
        return "";
    }
    @Override
    public String GetExData() {
        return "";
    }

    /**
     * Answers Unity with success right away. The real SDK init ran in onCreate, and its outcome is
     * kept only in isInitSuccess.
     */
    @Override
    public void Init() {
        showLog("SDK初始化sdk");
        UnityPlayer.UnitySendMessage("SDK.SDKManager", "InitCallback", SUCCESS);
    }

    @Override
    public void Login() {
        // The SDK login starts on the UI thread, and its result reaches Unity through the login
        // notifier.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //log: 调用SDK登录
                User.getInstance().login(MainActivity.this);
            }
        });
       
    }

    @Override
    public void Logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //log : 调用SDK登出
                User.getInstance().logout(MainActivity.this);
            }
        });
    }

    @Override
	public void SubmitExtraData(int dataType, int serverId, String serverName, String reserved1, String reserved2,
			String roleID, String roleName, String roleLevel, String partyId, String vip, int balance,
			String roleCreateTime, String rolePower) {
        // partyId fills both the party name and the party id. Gender, profession, party role and
        // friend list are fixed values, not taken from the arguments.
        final GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID("" + serverId);//必填
        gameRoleInfo.setServerName(serverName);//必填
        gameRoleInfo.setGameRoleName(roleName);//必填
        gameRoleInfo.setGameRoleID(roleID);//必填
        gameRoleInfo.setGameBalance("" + balance);//必填,role's account balance
        gameRoleInfo.setVipLevel(vip);//必填, vip level
        gameRoleInfo.setGameUserLevel(roleLevel);//必填
        gameRoleInfo.setPartyName(partyId); // 必填，工会、帮派、仙盟等所属组织的名称
        gameRoleInfo.setRoleCreateTime(roleCreateTime); // 必填，角色创建时间
        gameRoleInfo.setPartyId(partyId);//必填
        gameRoleInfo.setGameRoleGender("男");
        gameRoleInfo.setGameRolePower(rolePower);
        gameRoleInfo.setPartyRoleId("0");
        gameRoleInfo.setPartyRoleName(roleName);
        gameRoleInfo.setProfessionId("0");
        gameRoleInfo.setProfession("无");
        gameRoleInfo.setFriendlist("无"); // 选填，游戏好友关系链
        
        showLog("SubmitExtraData： dataType = " + dataType);
        showLog("guildId ==================================== "+partyId);
        showLog("rolelevel ==================================== "+roleLevel);
        
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //log : 发送游戏数据
               switch (dataType) {
               // dataType 2 passes true as the last argument. Types 3 and 4 pass false. Any other
               // value reports nothing.
               case 2:
            	   User.getInstance().setGameRoleInfo(MainActivity.this, gameRoleInfo, true);
                   break;
               case 3:
            	   User.getInstance().setGameRoleInfo(MainActivity.this, gameRoleInfo, false);
            	   break;
               case 4:
            	   User.getInstance().setGameRoleInfo(MainActivity.this, gameRoleInfo, false);
            	   break;
			}
            }
        });
    }

    @Override
    public void Pay(String productId, String productName, String productDesc, int price, int reserved1, int reserved2,
            int coinNum, String reserved3, String serverID, String serverName, String reserved4, String roleID,
            String roleName, int roleLevel, String vip, String guildId, String reserved5, String extension) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLog("      支付参数    roleID："+roleID);
                // Only the part of roleID before the first "_" is used; "123_45" becomes "123",
                // and a roleID with no "_" is used whole.
                String[] roleIDs = roleID.split("_");

                GameRoleInfo info = new GameRoleInfo();
                info.setServerID(serverID);
                info.setServerName(serverName);
                info.setGameRoleName(roleName);
                info.setGameRoleID(roleIDs[0]);
                info.setGameUserLevel(roleLevel+"");
                info.setVipLevel(vip);
                info.setGameBalance(coinNum+"");
                info.setPartyName(guildId);
                info.setRoleCreateTime("0"); 
                OrderInfo orderInfo = new OrderInfo();
                // The order id joins role id, server id, product id and the current millisecond
                // time. Role "123", server "7" and product "p1" give "1237p1" followed by the
                // millis.
                orderInfo.setCpOrderID(roleIDs[0] + serverID + productId + System.currentTimeMillis());
                orderInfo.setGoodsName(productName);
                orderInfo.setCount(1);
                // The count is 1, so amount and price are both set to the same price.
                orderInfo.setAmount(price);
                orderInfo.setGoodsID(productId);
                orderInfo.setGoodsDesc(productDesc);
                orderInfo.setPrice(price);
                orderInfo.setExtrasParams(extension); //关键扩展字段，透传发货用，CP自定义
                showLog("      支付价格    price："+price+"       productId"+productId);
                //log: 传入订单参数和支付页面信息, 调起SDK支付页面
                Payment.getInstance().pay(MainActivity.this, orderInfo, info);
            }
        });
        
    }

    @Override
    public void CustomEvent(String type, String key, String value) {
        showLog("SDK埋点数据上报成功" + type + "       " + key +"    " + value);
        // Only type and key go to the SDK; value appears only in the log.
        Extend.getInstance().uploadNode(MainActivity.this,type,key);

    }

    @Override
    public void BackPressed() {
        //log: Call SDK Exit
        if (QuickSDK.getInstance().isShowExitDialog()) {
            //log: After calling Exit in a Game-Activity, SDK will popup the Exit view
            Sdk.getInstance().exit(MainActivity.this);
        } else {
            //log: When your Game-Activity wants to exit, call the function below to execute exit successfully
            new AlertDialog.Builder(this).setTitle("提示").setMessage("是否要退出?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                // Confirming asks the SDK to exit on the UI thread. On success the exit notifier
                // then finishes the activity and kills the process.
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Sdk.getInstance().exit(MainActivity.this);
                        }
                    });
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }


}
