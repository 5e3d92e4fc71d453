/*
 * Robolectric tests that drive SWebActivity through its intent extras, its WebView client and the
 * JavaScript interface the page calls, and check what reaches the SYSDKPlatform listener. open()
 * keeps the controller so a test can replay lifecycle steps later, webView() finds the WebView
 * inside the content view, and post() hands a message to the interface the way page script does.
 */
package com.s.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.s.core.bridge.PluginBridge;
import com.s.stubs.ChannelPlatformPlugin;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SWebActivityTest {
    /**
     * Its host is the one the same-site link test expects to stay inside the WebView.
     */
    private static final String URL = "https://pay.example.com/order?id=7";
    private final List<String> heard = new ArrayList<String>();
    private ActivityController<SWebActivity> controller;

    /**
     * setup() runs create, start and resume, so the page load and orientation are already applied
     * when this returns; the controller is kept for the later pause and resume.
     */
    private SWebActivity open(boolean translucent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SWebActivity.class)
                .putExtra("url", URL).putExtra("translucent", translucent);
        controller = Robolectric.buildActivity(SWebActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Relies on the layout nesting: the content view's first child is a ViewGroup whose first
     * child is the WebView, and the cast fails if that changes.
     */
    private static WebView webView(SWebActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * Fetches the object registered under SJsToClient and calls postMessage directly, the same
     * entry point page script uses.
     */
    private static void post(SWebActivity activity, String message) {
        ((SWebActivity.JsToClient) shadowOf(webView(activity)).getJavascriptInterface("SJsToClient")).postMessage(message);
    }

    private void listen(int code, Map<String, String> data) {
        heard.add(code + " " + data.get("message"));
    }

    /**
     * A non-translucent open asks for portrait, while a translucent one asks for landscape.
     */
    @Test
    public void opensTheUrlInTheSettingsOrientationWhenTranslucent() {
        SWebActivity activity = open(false);
        assertEquals(URL, shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, open(true).getRequestedOrientation());
    }

    @Test
    public void linksOnTheSameSiteStayAndOthersGoToTheBrowser() {
        SWebActivity activity = open(false);
        WebView view = webView(activity);
        // A link on the URL's own host is loaded in the view; a link on another host is not loaded
        // and instead starts an ACTION_VIEW intent for it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://pay.example.com/done");
        assertEquals("https://pay.example.com/done", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example.org/");
        assertEquals("https://pay.example.com/done", shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example.org/", browser.getDataString());
    }

    @Test
    public void pageActions() throws InterruptedException {
        for (String action : new String[]{"closeWebview", "backGame"}) {
            SWebActivity activity = open(false);
            // The message is posted from a separate thread, and the activity finishes only after
            // the main looper runs what that call queued.
            Thread bridge = new Thread(() -> post(activity, "{\"action\": \"" + action + "\"}"));
            bridge.start();
            bridge.join();
            ShadowLooper.idleMainLooper();
            assertTrue(action, activity.isFinishing());
        }

        SWebActivity activity = open(false);
        post(activity, "{\"action\": \"alert\", \"message\": \"余额不足\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // This action does not finish the activity at once; it finishes on the next pause and
        // resume.
        post(activity, "{\"action\": \"closeWebviewWhenApplicationWillEnterForeground\"}");
        assertFalse(activity.isFinishing());
        controller.pause().resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payReachesThePlatformPluginAndTheListenerHearsUnpaid() {
        // The pay action goes through to the platform plugin, which answers CODE_PAY_FAILED with
        // the message unpaid.
        SYSDKPlatform.getInstance().setListener(this::listen);
        post(open(false), "{\"action\": \"pay\", \"param\": {\"product_id\": \"gem\", \"price\": 6}}");
        assertEquals(List.of(ChannelPlatformPlugin.CODE_PAY_FAILED + " unpaid"), heard);
    }

    @Test
    public void bridgeHoldsCallbacksUntilAListenerIsSetAndSkipsWhatIsMissing() {
        SYSDKPlatform bridge = SYSDKPlatform.getInstance();
        // SYSDKPlatform is a singleton, so clearing the listener first drops any listener an
        // earlier test left on it. Callbacks sent while it is null are held, then replayed in
        // order ahead of later ones once a listener is set.
        bridge.setListener(null);
        bridge._callback(1, Collections.singletonMap("message", "a"));
        bridge._callback(2, Collections.singletonMap("message", "b"));
        assertTrue(heard.isEmpty());
        bridge.setListener(this::listen);
        bridge._callback(3, Collections.singletonMap("message", "c"));
        assertEquals(List.of("1 a", "2 b", "3 c"), heard);

        assertTrue(bridge.isFunctionSupported("getPlatformId"));
        assertFalse(bridge.isFunctionSupported("refund"));
        // An unsupported function is skipped by callFunction in both forms, without raising.
        bridge.callFunction("refund");
        bridge.callFunction(bridge.getMethod("refund", Map.class), Collections.emptyMap());

        // A bridge tagged MODULE_SHARE supports none of the platform functions, so getPlatformId
        // is skipped and the pay method lookup gives null.
        PluginBridge share = new PluginBridge() {
            @Override
            protected int getTag() {
                return MODULE_SHARE;
            }
        };
        assertFalse(share.isFunctionSupported("getPlatformId"));
        share.callFunction("getPlatformId");
        assertEquals(null, share.getMethod("pay", Map.class));
    }
}
