/*
 * Drives a full app start on Robolectric. It launches the splash activity, lets two seconds pass,
 * accepts the consent dialog if one is showing, and follows each started intent on to
 * MainActivity. It then calls the game-facing methods in order (start, login, role data, payment,
 * custom event) and prints the channel's recorded role and nodes. Finally it fires an account
 * switch, logs out, and confirms any exit dialog to show whether the activity finishes.
 */
package com.sydador.tcxldlwzxqzf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;
import com.s.core.activity.YouGuSdkSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app on Robolectric as Android would, from the launcher to MainActivity, then plays the
 * Unity engine's part. Each answer to the game is printed as a UnitySendMessage line.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static Activity follow(Activity from, int waitMillis) throws Exception {
        // Advancing the main looper first lets delayed posts, such as a splash timer, start the
        // next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMillis));
        Intent next = shadowOf(from).getNextStartedActivity();
        // The intent is resolved through the package manager, so an implicit intent, such as one
        // by action, maps to its declared activity class.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name;
        System.out.println("started " + name);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(YouGuSdkSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            System.out.println("consent dialog shown: accept");
            // Id 3 is the consent dialog's accept button, the same id that LaunchTest clicks.
            consent.findViewById(3).performClick();
        }
        // Makes two hops: the launcher's intent, then whatever that activity starts after one more
        // second, which must be MainActivity or the cast fails.
        MainActivity game = (MainActivity) follow(follow(launcher, 0), 1000);

        game.Init();
        game.Login();
        game.SubmitExtraData(2, 1, "s1", "", "", "10001_1", "hero", "1", "0", "0", 0, "0", "10");
        game.Pay("gem60", "60 gems", "60 gems", 6, 0, 0, 60, "", "1", "s1", "", "10001_1", "hero", 1, "0", "0", "", "order-ext");
        game.CustomEvent("level", "up", "2");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("channel has role " + User.getInstance().roleInfo.gameRoleName + ", nodes " + Extend.getInstance().nodes);
        // Fires the channel's switch-account notifier directly, as if the user had changed
        // accounts inside the channel.
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(new UserInfo("other", "token"));
        game.Logout();
        shadowOf(Looper.getMainLooper()).idle();
        game.BackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // BackPressed may show no dialog, so the confirm button is clicked only when one exists.
        if (exit != null) {
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("game finishing: " + game.isFinishing());
    }
}
