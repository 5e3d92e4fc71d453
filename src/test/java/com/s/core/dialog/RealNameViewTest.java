/*
 * Robolectric tests of RealNameView against the local ApiServer, which is started once for the
 * class. Each test shows a fresh view, fills its name and ID fields and clicks submit, then checks
 * the toast, the dialog and what the listener received.
 */
package com.s.core.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.s.core.Waits;
import com.s.core.locale.LocaleStrings;
import com.s.stubs.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameViewTest {
    private static ApiServer server;
    private RealNameView view;
    private String status;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener only stores the reported status, so null means it was never called.
        view = new RealNameView(activity, "u1", new RealNameListener() {
            @Override
            public void onRealNameStatus(String realNameStatus) {
                status = realNameStatus;
            }
        });
        view.show();
    }

    private void submit(String name, String id) {
        view.nameField.setText(name);
        view.idField.setText(id);
        view.submitButton.performClick();
    }

    @Test
    public void eachBadEntryShowsItsToastAndSendsNothing() {
        // Each row is a name, an ID number and the locale key of the expected toast. The ID rows
        // cover an empty value, 16 characters, a letter inside the number and two 18-digit numbers
        // the view rejects.
        String[][] cases = {
                {"", "11010519491231002X", "empty_real_name"},
                {"张三", "", "empty_id_number"},
                {"张三", "1101051949123100", "invalid_id_number"},
                {"张三", "1101051949A231002X", "invalid_id_number"},
                {"张三", "110105194913310028", "invalid_id_number"},
                {"张三", "110105194912320028", "invalid_id_number"},
        };
        for (String[] c : cases) {
            submit(c[0], c[1]);
            assertEquals(c[1], LocaleStrings.getInstance().getString(c[2]), ShadowToast.getTextOfLatestToast());
            // A started request would leave a loading dialog as the latest dialog, so finding the
            // view's own dialog still latest shows that validation stopped before any request.
            assertSame("no loading dialog, so no request", view.dialog, ShadowDialog.getLatestDialog());
        }
        assertNull(status);
    }

    @Test
    public void goodPairReachesTheListenerAndCloses() {
        submit("张三", "11010519491231002X");
        // The answer arrives asynchronously, so the test polls until the listener is called;
        // status 1 comes back and the dialog is dismissed.
        Waits.until(() -> status != null);
        assertEquals("1", status);
        assertFalse(view.dialog.isShowing());
    }

    @Test
    public void serverErrorShowsToastAndStaysOpen() {
        // The server refuses this ID number, so its message is shown as a toast and the dialog
        // stays open with no status passed on.
        submit("张三", "110105194912310021");
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("invalid uid, name or idcard", ShadowToast.getTextOfLatestToast());
        assertNull(status);
        assertTrue(view.dialog.isShowing());
    }
}
