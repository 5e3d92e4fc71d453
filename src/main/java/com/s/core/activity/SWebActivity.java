/*
 * Shows a full-screen WebView for the "url" extra and lets the page's scripts drive the activity
 * through a bridge named SJsToClient. Links on the same host as the first URL load in place, and
 * links to other hosts are handed to whatever app handles ACTION_VIEW. The bridge can close the
 * view, finish the activity, pass payment parameters to SYSDKPlatform.doPay, show an alert, or set
 * a flag that onResume reads to close the view later. The "translucent" extra picks between a
 * white portrait layout and a tinted, transparent one whose orientation comes from Config.
 */
package com.s.core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.s.core.common.Config;
import com.s.core.common.Hash;
import com.s.core.common.Logger;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class SWebActivity extends Activity {
    /**
     * Written by the bridge and read in onResume, so a requested close happens the next time the
     * activity returns to the front, and only once.
     */
    private boolean closeWebView;
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays false when the extra is absent or reading it throws.
        boolean isTranslucent = false;

        try {
            isTranslucent = getIntent().getBooleanExtra("translucent", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Window features must be requested before setContentView, which Android enforces by
        // throwing, so these calls come before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (!isTranslucent) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // A screenOrientation of 0 gives landscape and any other value gives portrait. The
            // non-translucent branch is always portrait.
            setRequestedOrientation(Config.getInstance().getSettings().screenOrientation == 0
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        RelativeLayout rlContent = new RelativeLayout(this);
        // One params object fills the parent for both the container and the WebView.
        final RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlContent.setLayoutParams(layoutParam);
        rlContent.setBackgroundColor(Color.WHITE);
        if (isTranslucent) {
            // Replaces the white set just above, so translucent pages sit on a tinted backdrop.
            rlContent.setBackgroundColor(Color.parseColor("#80000000"));
        }
        setContentView(rlContent);

        webView = new WebView(this);
        webView.setLayoutParams(layoutParam);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        if (isTranslucent) {
            // Lets the container's tint show through the page.
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        webView.setVerticalScrollBarEnabled(false);
        // Page scripts reach JsToClient under this name. Only methods marked with
        // JavascriptInterface are callable from them.
        webView.addJavascriptInterface(new JsToClient(), "SJsToClient");
        final String pageHost = Uri.parse(getIntent().getExtras().getString("url")).getHost();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the opening page's own site gets the script bridge; other sites open in the browser.
                if (Objects.equals(Uri.parse(url).getHost(), pageHost)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true keeps the WebView from loading the URL itself. Same-host links
                // are loaded explicitly above, and others only leave through the intent.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        rlContent.addView(webView);
        webView.loadUrl(getIntent().getExtras().getString("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (closeWebView) {
            closeWebView = false;
            // Cleared before closing so a later resume does not repeat the close.
            close();
        }
    }

    /**
     * Stops any load in progress before finishing, so the page gets no further callbacks while the
     * activity ends.
     */
    private void close() {
        webView.stopLoading();
        finish();
    }

    /**
     * Receives messages from page scripts as JSON strings. Each message needs a string "action",
     * and the action decides what the activity does.
     */
    public final class JsToClient {

        /**
         * JS 调用 Android 方法
         * 必须带有 android.webkit.JavascriptInterface
         */
        @android.webkit.JavascriptInterface
        public void postMessage(final String message) {
            Logger.info("调用postMessage" + message);
            // Null or empty messages are ignored. Malformed JSON or a missing "action" raises
            // JSONException, which is only printed.
            if (message != null && message.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String action = jsonObject.getString("action");
                    if (action.equals("closeWebview")) {
                        // The bridge calls in on its own thread; the WebView takes calls only on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                close();
                            }
                        });
                    }
                    if (action.equals("backGame")) {
                        // Ends the activity directly, without stopping the page load first.
                        finish();
                    }
                    if (action.equals("pay")) {
                        // "param" must be a JSON object. Otherwise JSONException skips the payment
                        // and the activity stays open.
                        JSONObject payInfo = jsonObject.getJSONObject("param");

                        Map<String, String> params = new HashMap<>();

                        Iterator<String> it = payInfo.keys();
                        String key;
                        while (it.hasNext()) {
                            key = it.next();
                            // Every value becomes text through string concatenation. For example,
                            // {"amount":6,"sku":"a1"} gives amount → "6" and sku → "a1", and a
                            // nested object becomes its JSON text.
                            params.put(key, "" + payInfo.get(key));
                        }
                        Logger.info("JS PayInfo = " + params);
                        SYSDKPlatform.getInstance().doPay(params);
                        // The activity closes as soon as the payment is handed off.
                        finish();
                    }
                    if (action.equals("alert")) {
                        // An "alert" message also needs a string "message". Without it,
                        // JSONException skips the alert.
                        String alertMessage = jsonObject.getString("message");
                        Hash.showMessage(SWebActivity.this, alertMessage);
                    } else if (action.equals("closeWebviewWhenApplicationWillEnterForeground")) {
                        // Only records the request; the close itself runs in onResume.
                        closeWebView = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
