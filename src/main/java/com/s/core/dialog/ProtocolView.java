/*
 * Shows a consent card with links to a user agreement and a privacy page plus refuse and accept
 * buttons, and reports the choice through AgreementChoiceListener.ChosenResult. Tapping a link
 * hides the content column, shrinks the title bar, reveals the back label and loads the link's URL
 * in a WebView placed in bodyLayout; tapping the back label runs showTitle, which undoes each of
 * these steps. The WebView is created on the first link tap and kept, being added to bodyLayout on
 * each visit and removed on return. Accept dismisses the dialog before reporting true; refuse
 * reports false and leaves the dialog open.
 */
package com.s.core.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s.core.locale.LocaleStrings;

public class ProtocolView extends BaseDialogView implements View.OnClickListener{
    /**
     * View ids set on the four clickable views and matched in onClick; they must stay distinct
     * from backButtonId, which shares the same switch.
     */
    private final int ID_USER_PROTOCOL = 0;
    private final int ID_PRIVACY = 1;
    private final int ID_REFUSE = 2;
    private final int ID_ACCEPT = 3;

    private Button refuseButton;
    private Button acceptButton;
    private TextView userProtocolView;
    private TextView privacyView;
    private String userProtocolUrl;
    private String privacyUrl;
    /**
     * Called without a null check on accept and on refuse, so it must be non-null.
     */
    private AgreementChoiceListener choiceListener;
    /**
     * Null until the first link tap; showTitle is only reachable after that, because the back
     * label stays hidden until then.
     */
    private WebView webView;

    public ProtocolView(Context context, String userProtocolUrl, String privacyUrl, AgreementChoiceListener choiceListener) {
        super(context);
        this.context = context;
        this.userProtocolUrl = userProtocolUrl;
        this.privacyUrl = privacyUrl;
        this.choiceListener = choiceListener;
        String title = LocaleStrings.getInstance().getString("protocol_privacy_title");
        buildLayout(title);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void buildLayout(String title) {
        // The base tree must exist first: titleView, backButton and contentLayout are used below.
        super.buildLayout(title);
        // The back label is hidden and disabled on the consent page; its listener is attached now
        // so onClick can handle it once showWebPage reveals it.
        backButton.setVisibility(GONE);
        backButton.setEnabled(false);
        backButton.setOnClickListener(this);

        // titleView's parent is the RelativeLayout title bar, so its params are RelativeLayout
        // params and the cast holds.
        RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
        rLayoutParams.topMargin = dpToPx(25);
        titleView.setLayoutParams(rLayoutParams);

        int grayColor = Color.rgb(130, 130, 130);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.topMargin = dpToPx(5);
        params1.bottomMargin = dpToPx(15);
        TextView tipView = new TextView(context);
        tipView.setLayoutParams(params1);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipView.setTextColor(grayColor);
        tipView.setText(LocaleStrings.getInstance().getString("protocol_privacy_tip2"));
        tipView.setTypeface(Typeface.SANS_SERIF);
        contentLayout.addView(tipView);

        // Shared by both link rows, giving each a 10dp bottom margin.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.bottomMargin = dpToPx(10);
        userProtocolView = new TextView(context);
        userProtocolView.setLayoutParams(params2);
        userProtocolView.setId(ID_USER_PROTOCOL);
        userProtocolView.setText(LocaleStrings.getInstance().getString("user_protocol"));
        userProtocolView.setTextColor(themeColor);
        userProtocolView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        userProtocolView.setGravity(Gravity.CENTER);
        userProtocolView.setOnClickListener(this);
        userProtocolView.setTypeface(Typeface.SERIF);
        contentLayout.addView(userProtocolView);

        privacyView = new TextView(context);
        privacyView.setLayoutParams(params2);
        privacyView.setId(ID_PRIVACY);
        privacyView.setText(LocaleStrings.getInstance().getString("privacy"));
        privacyView.setTextColor(themeColor);
        privacyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        privacyView.setGravity(Gravity.CENTER);
        privacyView.setOnClickListener(this);
        privacyView.setTypeface(Typeface.SERIF);
        contentLayout.addView(privacyView);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.bottomMargin = dpToPx(10);
        TextView tipView2 = new TextView(context);
        tipView2.setLayoutParams(params3);
        tipView2.setGravity(Gravity.CENTER);
        tipView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipView2.setTextColor(grayColor);
        tipView2.setText(LocaleStrings.getInstance().getString("protocol_privacy_tip1"));
        tipView2.setTypeface(Typeface.SANS_SERIF);
        contentLayout.addView(tipView2);

        // The row is 240dp by 38dp and holds two buttons of 110dp by 35dp.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(dpToPx(240), dpToPx(38));
        lParams.gravity = Gravity.CENTER;
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(lParams);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonLayout);

        // Refuse is white with a theme-coloured border and text; accept, below, is filled with the
        // theme colour and has white text.
        refuseButton = new Button(context);
        refuseButton.setId(ID_REFUSE);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(dpToPx(110), dpToPx(35));
        refuseButton.setLayoutParams(params4);
        refuseButton.setText(LocaleStrings.getInstance().getString("refuse"));
        refuseButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        refuseButton.setTextColor(themeColor);
        refuseButton.setOnClickListener(this);
        setRoundedBackground(refuseButton, Color.WHITE, 10, themeColor);
        buttonLayout.addView(refuseButton);

        acceptButton = new Button(context);
        acceptButton.setId(ID_ACCEPT);
        // 20 is in raw pixels, unlike the dp sizes around it.
        params4.leftMargin = 20;
        acceptButton.setLayoutParams(params4);
        acceptButton.setText(LocaleStrings.getInstance().getString("accept"));
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        acceptButton.setTextColor(Color.WHITE);
        acceptButton.setTypeface(Typeface.SANS_SERIF);
        setRoundedBackground(acceptButton, themeColor, 10, themeColor);
        acceptButton.setOnClickListener(this);
        buttonLayout.addView(acceptButton);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, which is why each clickable view got a distinct id in
        // buildLayout.
        int vid = v.getId();
        switch (vid) {
            case ID_ACCEPT:
                // The dialog closes before the listener runs, so the listener sees it already
                // hidden.
                dismiss();
                choiceListener.ChosenResult(true);
                break;

            case ID_REFUSE:
                // Refusal does not dismiss; what happens next is left to the listener.
                choiceListener.ChosenResult(false);
                break;

            case ID_USER_PROTOCOL:
                // The web page title is the link text with 《 and 》 removed, e.g. 《Terms》 becomes
                // Terms.
                showWebPage(userProtocolView.getText().toString().replace("《", "").replace("》", ""), userProtocolUrl);
                break;

            case ID_PRIVACY:
                showWebPage(privacyView.getText().toString().replace("《", "").replace("》", ""), privacyUrl);
                break;

            // backButtonId is a constant-valued final field, which is what lets it serve as a case
            // label here.
            case backButtonId:
                showTitle();
                break;
        }
    }

    /**
     * The enabled state follows visibility, and hidden means GONE, so the view also gives up its
     * layout space.
     */
    private void setViewVisible(View v, boolean visible) {
        v.setEnabled(visible);
        if (visible) {
            v.setVisibility(VISIBLE);
        } else {
            v.setVisibility(GONE);
        }
    }

    /**
     * Reverses showWebPage step by step; the title text is read again from LocaleStrings because
     * showWebPage overwrote it.
     */
    private void showTitle() {
        setViewVisible(backButton, false);
        titleView.setText(LocaleStrings.getInstance().getString("protocol_privacy_title"));

        webView.setVisibility(GONE);
        // The WebView must leave bodyLayout here, or the next showWebPage's addView would fail
        // because the WebView would still have a parent. It stays GONE until its next page
        // finishes loading.
        bodyLayout.removeView(webView);

        contentLayout.setVisibility(VISIBLE);
        LinearLayout.LayoutParams ttLp = (LinearLayout.LayoutParams)titleBar.getLayoutParams();
        // Back to wrap_content, so the 10px trim from showWebPage does not pile up over repeated
        // visits.
        ttLp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        titleBar.setLayoutParams(ttLp);
    }

    private void showWebPage(String title, String url) {
        setViewVisible(backButton, true);
        titleView.setText(title);
        // INVISIBLE, not GONE: the column keeps its space, so bodyLayout keeps its height while
        // the WebView covers it. The hidden links can't take taps, so the addView below runs once
        // per visit.
        contentLayout.setVisibility(INVISIBLE);
        LinearLayout.LayoutParams ttLp = (LinearLayout.LayoutParams)titleBar.getLayoutParams();
        // Trims 10 px from the bar's current laid-out height, e.g. 170 px becomes 160; this relies
        // on the bar having been laid out already.
        ttLp.height = titleBar.getHeight() - 10;
        titleBar.setLayoutParams(ttLp);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bodyLayout.getLayoutParams();
        // Created and configured only on the first visit; later visits reuse it with the same
        // settings and client.
        if (webView == null) {
            webView = new WebView(context);
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setCornerRadius(10);
            webView.setBackground(myGrad);
            webView.setBackgroundColor(Color.RED);
            // Takes bodyLayout's own params object, so the page gets the full width and the 5dp
            // bottom margin.
            webView.setLayoutParams(layoutParams);
            webView.setBackgroundColor(Color.WHITE);
            //设置自适应屏幕，两者合用
            WebSettings webSettings = webView.getSettings();
            // JavaScript, script-opened windows and DOM storage are enabled; wide viewport
            // together with overview mode scales the page to fit the view's width.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            webSettings.setDomStorageEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Clears the WebView cache, disk files included, once at creation.
            webView.clearCache(true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    webView.setVisibility(VISIBLE);
                }
            });
        }

        webView.loadUrl(url);
        // Added over the invisible content column; showTitle removes it again.
        bodyLayout.addView(webView);
    }
}
