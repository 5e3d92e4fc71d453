/*
 * Robolectric tests of MainActivity against the channel SDK singletons, whose public fields the
 * tests set (init and login errors, real-name answer, channel type, paid, exit dialog) and read
 * back. Messages for the game are read from System.out, which setUp redirects into a buffer before
 * building the activity. sent() runs the main looper first, so posted callbacks print before the
 * buffer is read and cleared.
 */
package com.sydador.tcxldlwzxqzf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.evsanor.utils.OAIDUtil;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The singletons outlive each test, so their flags are reset before the activity is built.
        Sdk.getInstance().initError = null;
        User.getInstance().loginError = null;
        User.getInstance().current = null;
        Extend.getInstance().channelType = 0;
        Extend.getInstance().realNameInfo = null;
        Payment.getInstance().paid = false;
        QuickSDK.getInstance().showExitDialog = false;
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Puts the real System.out back so the redirect ends with the test.
        System.setOut(stdout);
    }

    /** The messages sent to the game since the last call. */
    private String sent() {
        shadowOf(Looper.getMainLooper()).idle();
        String sent = out.toString();
        out.reset();
        return sent;
    }

    private String login() {
        activity.Login();
        return sent();
    }

    /**
     * A real-name answer with age 20 or 12; org.json accepts the unquoted keys and single quotes.
     */
    private static String adult(boolean adult) {
        return "{uid: 'u', age: " + (adult ? 20 : 12) + ", realName: true, resumeGame: true, other: ''}";
    }

    @Test
    public void initAndLoginSendTheirAnswers() {
        // Building the activity in setUp already passed onResume on to Sdk.
        assertTrue(Sdk.getInstance().calls.contains("onResume"));
        activity.Init();
        assertTrue(sent().contains("SDK.SDKManager InitCallback 1"));
        String sent = login();
        UserInfo user = User.getInstance().current;
        // A successful login message carries the current user's UID and token between fixed fields
        // separated by #.
        assertTrue(sent, sent.contains("LoginCallback 1#" + user.getUID() + "##" + user.getToken() + "#LZDC_02##Android#0"));
    }

    @Test
    public void loginFailureSendsZeroAndFailedInitIsRetried() {
        User.getInstance().loginError = "denied";
        assertTrue(login().contains("LoginCallback 0\n"));

        User.getInstance().loginError = null;
        Sdk.getInstance().initError = "bad key";
        // Init fails while this activity is built. With the error cleared, the next login still
        // answers 0 but runs init again, and the login after it succeeds.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Sdk.getInstance().initError = null;
        assertTrue(login().contains("LoginCallback 0\n"));
        assertTrue(Sdk.getInstance().initialized);
        assertTrue(login().contains("LoginCallback 1#"));
    }

    @Test
    public void realNameGateOnSubChannel24() throws Exception {
        // On channel type 24 the real-name answer decides login, and age 12 gives LoginCallback
        // 0#101.
        Extend.getInstance().channelType = 24;
        Extend.getInstance().realNameInfo = new JSONObject(adult(false));
        assertTrue(login().contains("LoginCallback 0#101"));
        Extend.getInstance().realNameInfo = new JSONObject(adult(true));
        // The adult answer is ignored because this activity keeps the first answer for the uid,
        // while a new activity asks again and logs in.
        assertTrue("answer kept per uid", login().contains("LoginCallback 0#101"));

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(login().contains("LoginCallback 1#"));

        // A failed query (a null answer makes Extend fail) or an answer without the fields still
        // lets login through.
        for (JSONObject answer : new JSONObject[]{null, new JSONObject("{}")}) {
            Extend.getInstance().realNameInfo = answer;
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue("failed or unreadable answer logs in", login().contains("LoginCallback 1#"));
        }
    }

    @Test
    public void logoutAndSwitchAccount() {
        login();
        activity.Logout();
        assertTrue(sent().contains("LogoutCallback 1"));
        // A second logout answers 0.
        activity.Logout();
        assertTrue(sent().contains("LogoutCallback 0"));
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(new UserInfo("other", "t"));
        assertTrue(sent().contains("SwitchAccountCallback 1"));
        QuickSDK.getInstance().switchAccountNotifier.onFailed("-1", "no");
        assertTrue(sent().contains("SwitchAccountCallback 0"));
    }

    @Test
    public void submitExtraDataByDataType() {
        User.getInstance().roleInfo = null;
        // Data type 5 leaves the role info unset, and type 2 fills it and sets createRole. Type 3
        // updates the level from 9 to 10 and clears createRole; the balance int 100 arrives as the
        // string 100.
        activity.SubmitExtraData(5, 1, "s1", "", "", "r1", "hero", "9", "p1", "2", 100, "0", "50");
        sent();
        assertNull(User.getInstance().roleInfo);
        activity.SubmitExtraData(2, 1, "s1", "", "", "r1", "hero", "9", "p1", "2", 100, "0", "50");
        sent();
        assertEquals("hero", User.getInstance().roleInfo.gameRoleName);
        assertEquals("100", User.getInstance().roleInfo.gameBalance);
        assertTrue(User.getInstance().createRole);
        activity.SubmitExtraData(3, 1, "s1", "", "", "r1", "hero", "10", "p1", "2", 100, "0", "50");
        sent();
        assertEquals("10", User.getInstance().roleInfo.gameUserLevel);
        assertFalse(User.getInstance().createRole);
    }

    private void pay() {
        activity.Pay("gem", "Gems", "60 gems", 6, 0, 0, 60, "", "7", "s7", "", "r1_2", "hero", 9, "2", "g1", "", "ext");
    }

    @Test
    public void payIsUnpaidUnlessTheChannelPays() {
        pay();
        assertTrue(sent().contains("PayCallback 0"));
        // Payment answers unpaid unless paid is set, and the order keeps ext as extrasParams.
        assertTrue(Payment.getInstance().order.cpOrderID.startsWith("r17gem"));
        assertEquals("ext", Payment.getInstance().order.extrasParams);
        Payment.getInstance().paid = true;
        pay();
        assertTrue(sent().contains("PayCallback 1"));
    }

    @Test
    public void customEventUploadsTheNode() {
        activity.CustomEvent("level", "up", "10");
        // Extend records type|key, so the third argument is not in the node.
        assertEquals("level|up", Extend.getInstance().nodes.get(Extend.getInstance().nodes.size() - 1));
    }

    @Test
    public void backPressedExitsThroughTheChannelOrTheAppsDialog() {
        // With no channel exit dialog the app shows its own, and only its positive button finishes
        // the activity. When the channel shows one, the activity is finishing right after
        // BackPressed.
        activity.BackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sent();
        assertTrue(activity.isFinishing());

        QuickSDK.getInstance().showExitDialog = true;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.BackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionResultIsStored() {
        // A grant result of 0, PERMISSION_GRANTED, for request code 1 stores isGrant in sp_grant;
        // code 2 with empty arrays must not throw.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        assertTrue(activity.getSharedPreferences("sp_grant", Context.MODE_PRIVATE).getBoolean("isGrant", false));
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
    }

    @Test
    public void splashStartsMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After one second of main-looper time the splash has started MainActivity and is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void oaidIsTheDevicesOrNull() throws Throwable {
        // OAIDUtil returns the OAID the service reports, and null for the all-zero value or when
        // the service reports no support.
        MdidSdkHelper.deviceOaid = "a1b2c3d4-0000-4000-8000-000000000001";
        assertEquals(MdidSdkHelper.deviceOaid, OAIDUtil.get(activity));
        MdidSdkHelper.deviceOaid = "00000000-0000-0000-0000-000000000000";
        assertNull(OAIDUtil.get(activity));
        MdidSdkHelper.deviceOaid = null;
        assertNull(OAIDUtil.get(activity));
    }
}
