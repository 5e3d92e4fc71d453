/*
 * Builds a rounded card view and hosts it in a modal AlertDialog that the user cannot cancel.
 * buildLayout creates the tree: a white rounded root column holding a title bar (a centered title
 * and a "<" label at the left) and a body whose vertical contentLayout is where subclasses put
 * their rows. show() must come after buildLayout, because it hands this already-filled view to the
 * dialog as its content. The first show() creates and sizes the dialog, later calls only re-show
 * it, and dismiss() hides it without discarding it. In both places the card size is a fraction of
 * the screen, chosen by orientation.
 */
package com.s.core.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s.core.common.Config;

/**
 * Base for the centered card dialogs. Subclasses call buildLayout from their own constructors and
 * add views after super.buildLayout. show() then hosts this view in an AlertDialog.
 */
public class BaseDialogView extends FrameLayout {
    /**
     * Cast to Activity in show(), so it must be an Activity context or that cast throws.
     */
    protected Context context;
    /**
     * Fixed id given to backButton; as a final field with a constant value it can serve as a
     * switch case label in subclasses, as ProtocolView does.
     */
    protected final int backButtonId = 1000;
    /**
     * Null until the first show(), then created once and reused by every later show() and
     * dismiss().
     */
    protected Dialog dialog;
    protected LinearLayout rootLayout;
    protected RelativeLayout titleBar;
    protected TextView titleView;
    protected TextView backButton;
    protected RelativeLayout bodyLayout;
    protected LinearLayout contentLayout;
    /**
     * Set by buildLayout: black when Config reports 0, otherwise the configured colour. Subclasses
     * read it for text, borders and button fills, so it only holds a real value after
     * super.buildLayout.
     */
    public int themeColor;

    public BaseDialogView(Context context) {
        super(context);
        this.context = context;
    }

    public void show() {
        if (dialog == null) {
            ((Activity)context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // The dialog is shown first, and its content is then replaced below with this view.
            dialog.show();

            int layoutWidth, layoutHeight;
            // Portrait takes 95% of the width and 70% of the height, landscape the reverse; e.g. a
            // 1080x2340 portrait screen gives 1026x1638 px, since the casts truncate. buildLayout
            // uses the same ratios, so the card fills this area.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
                layoutHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7);
            } else {
                layoutWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
                layoutHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.95);
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
            // Attaches this view as the window's content; a view can have only one parent, which
            // is why this runs once, behind the null check.
            dialog.setContentView(this, params);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // ORs fullscreen into the existing window attributes rather than replacing them.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            dialog.getWindow().setAttributes(lp);
            // Clearing this flag lets the window work with the soft keyboard, so text fields in
            // subclasses can take input; the keyboard is then asked to show.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            // Re-shows the same window; size and flags from the first show are kept, so a rotation
            // since then does not resize the card.
            dialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never shown or is already hidden. The dialog object is kept
     * so show() can re-show it.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 构造布局
     * 有标题栏，有内容区
     */
    @SuppressLint("InlinedApi")
    protected void buildLayout(String title) {
        // Builds the shared view tree and adds it to this FrameLayout; a second call would add a
        // second root. The theme colour is resolved first because the title text uses it.
        themeColor = (Config.getInstance().getThemeColor() != 0) ? Config.getInstance().getThemeColor() : Color.BLACK;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        LinearLayout.LayoutParams params;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = new LinearLayout.LayoutParams((int) (width * 0.95f), (int) (height * 0.7f));
        } else {
            params = new LinearLayout.LayoutParams((int) (width * 0.7f), (int) (height * 0.95f));
        }
        params.gravity = Gravity.CENTER;
        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(params);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Radius 30 is in raw pixels, not dp.
        setRoundedBackground(rootLayout, Color.WHITE, 30);

        // These RelativeLayout params go to a LinearLayout parent, so addView converts them to
        // LinearLayout params and keeps width, height and margins; ProtocolView casts titleBar's
        // params to LinearLayout.LayoutParams and depends on this conversion.
        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleBar = new RelativeLayout(context);
        titleBar.setLayoutParams(titleBarParams);
        rootLayout.addView(titleBar);

        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is centered in the whole bar, independent of the back label, which sits at the
        // left edge and is vertically centered.
        titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView = new TextView(context);
        titleView.setLayoutParams(titleViewParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setTextColor(themeColor);
        titleView.setText(title);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.addView(titleView);

        // The back label is 40dp wide and visible here; subclasses decide whether to hide it and
        // attach a click listener.
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(dpToPx(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
        backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton = new TextView(context);
        backButton.setLayoutParams(backButtonParams);
        backButton.setGravity(Gravity.CENTER);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        backButton.setTextColor(Color.rgb(130, 130, 130));
        backButton.setText("<");
        backButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        backButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The fixed id lets a subclass's click handler tell this label apart from its own views.
        backButton.setId(backButtonId);
        titleBar.addView(backButton);

        // Also converted to LinearLayout params when added to rootLayout; the 5dp bottom margin
        // survives, and ProtocolView reuses these params for its WebView.
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bodyParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        bodyParams.bottomMargin = dpToPx(5);
        bodyLayout = new RelativeLayout(context);
        bodyLayout.setLayoutParams(bodyParams);
        rootLayout.addView(bodyLayout);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = dpToPx(5);
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.addView(contentLayout);
        // Only now does the tree become a child of this view; everything above was built detached.
        addView(rootLayout);
    }

    /**
     * The stroke matches the fill, so the 1px border is not visible.
     */
    protected void setRoundedBackground(View view, int color, int radius) {
        setRoundedBackground(view, color, radius, color);
    }

    /**
     * Replaces the view's existing background; the radius is in pixels and the stroke is 1 pixel
     * wide.
     */
    protected void setRoundedBackground(View view, int color, int radius, int strokeColor) {
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(color);
        myGrad.setCornerRadius(radius);
        myGrad.setStroke(1, strokeColor);
        view.setBackground(myGrad);
    }

    protected static int dpToPx(float dp) {
        // Uses the system display metrics, not the context's, so it works from static code; the
        // float result is truncated, e.g. 5dp at density 2.625 gives 13.125, so 13 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * The back key is swallowed so the dialog cannot be closed that way; show() also makes it
     * non-cancelable.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //禁用系统返回键
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
