/*
 * Checks the splash activity's launch flow on Robolectric. It covers the first splash image, the
 * consent dialog after two seconds, and accept storing is_agreed=1 and starting the
 * com.yougusdk.MAIN action. It also covers a second launch skipping the dialog, no dialog when
 * is_show_protocol is 0 or the title is empty, and refuse exiting with status 0. The last test has
 * both links open their pages in a WebView, with a back button that restores the consent view.
 */
package com.s.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.s.core.common.Config;

import java.security.Permission;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Reassigned by every launch, so assertMainStarted always checks the newest launcher.
     */
    private YouGuSdkSplashActivity launcher;

    /** Starts the launcher and plays its splash images. */
    private void launch() {
        launcher = Robolectric.buildActivity(YouGuSdkSplashActivity.class).setup().get();
        // Two seconds of looper time lets the splash finish before the dialog or the next activity
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void assertMainStarted() {
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.yougusdk.MAIN", next.getAction());
        // isFinishing shows that the launcher closed itself after starting the main screen.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void splashThenConsentAcceptStoresAndGoesOn() {
        launcher = Robolectric.buildActivity(YouGuSdkSplashActivity.class).setup().get();
        // The first child of the content view is the splash layout, and its first child shows the
        // image.
        ViewGroup splash = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(launcher.getResources().getIdentifier("yougu_splash_image_0", "drawable", launcher.getPackageName()),
                shadowOf(((ImageView) splash.getChildAt(0)).getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing may be started while consent is still pending.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Id 3 is the consent dialog's accept button.
        dialog.findViewById(3).performClick();
        assertFalse(dialog.isShowing());
        // Acceptance is stored as is_agreed=1 in s_sdk_data; the default 0 means it was never
        // accepted.
        assertEquals(1, launcher.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).getInt("is_agreed", 0));
        assertMainStarted();

        // A second launch sees the stored flag and goes straight on without a dialog.
        launch();
        assertMainStarted();
    }

    @Test
    public void noConsentNeededGoesStraightOn() throws Exception {
        // This is Config's cached JSON, so editing it changes what the launcher reads.
        JSONObject settings = Config.getInstance().getSdkParams(RuntimeEnvironment.getApplication());
        for (String[] setting : new String[][]{{"is_show_protocol", "0"}, {"protocol_title", ""}}) {
            // get throws if the asset lacks the key, so both keys must exist; the old value is
            // restored in finally, and each setting is tested on its own.
            Object given = settings.get(setting[0]);
            settings.put(setting[0], setting[1]);
            try {
                launch();
                assertMainStarted();
            } finally {
                settings.put(setting[0], given);
            }
        }
    }

    @Test
    public void refuseExits() {
        launch();
        // Allowing everything except exit turns System.exit into a catchable exception that
        // carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Id 2 is the consent dialog's refuse button.
            ShadowDialog.getLatestDialog().findViewById(2).performClick();
            fail("refuse did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removing the manager restores normal exits for later tests.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void linksOpenTheirPageAndBackReturns() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Id 1000 is the back button in the dialog's title bar, and the bar's first child is the
        // title text.
        View back = dialog.findViewById(1000);
        ViewGroup titleBar = (ViewGroup) back.getParent();
        TextView title = (TextView) titleBar.getChildAt(0);
        String consentTitle = title.getText().toString();
        // Ids 0 and 1 are the protocol and privacy links, paired with their URLs by position.
        int[] links = {0, 1};
        String[] urls = {Config.getInstance().getProtocolLink(), Config.getInstance().getPrivacyLink()};
        for (int i = 0; i < links.length; i++) {
            TextView link = dialog.findViewById(links[i]);
            link.performClick();
            // The page title is the link text with its 《 》 brackets removed, so 《Terms》 gives
            // Terms.
            assertEquals(link.getText().toString().replace("《", "").replace("》", ""), title.getText().toString());
            WebView page = findWebView((ViewGroup) dialog.getWindow().getDecorView());
            assertEquals(urls[i], shadowOf(page).getLastLoadedUrl());
            assertEquals(View.VISIBLE, back.getVisibility());
            // While a page shows, the title bar has a fixed height of 0 or more, unlike
            // WRAP_CONTENT (-2) after back.
            assertTrue("title bar height " + titleBar.getLayoutParams().height, titleBar.getLayoutParams().height >= 0);

            // Back must restore the consent title, remove the WebView, hide the back button and
            // return the bar to WRAP_CONTENT.
            back.performClick();
            assertEquals(consentTitle, title.getText().toString());
            assertNull(findWebView((ViewGroup) dialog.getWindow().getDecorView()));
            assertEquals(View.GONE, back.getVisibility());
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, titleBar.getLayoutParams().height);
        }
    }

    /**
     * Searches the view tree depth-first and returns the first WebView, or null when there is
     * none.
     */
    private static WebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            WebView found = child instanceof WebView ? (WebView) child
                    : child instanceof ViewGroup ? findWebView((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
