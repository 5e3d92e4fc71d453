/*
 * Collects a real name and an ID number, checks them locally, and submits them with the user id
 * through RequestFactory as an idcardadd request. Its rows (two tip lines, the two fields and the
 * submit button) are added straight to rootLayout, after the base body area. Local check failures
 * and server errors are reported as short toasts and leave the form open. On success the listener
 * receives the real_name_status value from the response and the dialog is dismissed. The ID check
 * covers length, digits in the first 17 characters and plausible month and day fields.
 */
package com.s.core.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s.core.common.LoadingDialog;
import com.s.core.common.Logger;
import com.s.core.locale.LocaleStrings;
import com.s.core.model.ApiResponse;
import com.s.core.http.HttpCallback;
import com.s.core.http.RequestFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RealNameView extends BaseDialogView {

    /*
        实名认证界面
     */

    EditText nameField;
    /**
     * Typing is limited to digits and uppercase X, and to 18 characters.
     */
    EditText idField;
    Button submitButton;

    /**
     * Sent as uid with each submission and logged on every tap of the submit button.
     */
    String userId;

    /**
     * Called only after a successful server response.
     */
    RealNameListener listener;

    public RealNameView(Context context, String uid, RealNameListener listener) {
        super(context);
        this.context = context;
        this.userId = uid;
        this.listener = listener;
        String title = LocaleStrings.getInstance().getString("real_name_certificate");
        buildLayout(title);
    }

    @Override
    @SuppressLint("InlinedApi")
    protected void buildLayout(String title) {
        super.buildLayout(title);
        int tipColor = Color.rgb(185, 185, 185);

        // One params object serves both tip lines; they go on rootLayout, not contentLayout, so
        // they sit below the base body area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tipView = new TextView(context);
        tipView.setLayoutParams(params);
        tipView.setGravity(Gravity.CENTER);
        // Sizes passed without a unit here are in sp.
        tipView.setTextSize(12);
        tipView.setTextColor(tipColor);
        tipView.setText(LocaleStrings.getInstance().getString("certification_tip1"));
        rootLayout.addView(tipView);

        tipView = new TextView(context);
        tipView.setLayoutParams(params);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(12);
        tipView.setTextColor(tipColor);
        String tip2 = LocaleStrings.getInstance().getString("certification_tip2");
        tipView.setText(tip2);
        rootLayout.addView(tipView);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 35dp side margins apply to the whole column of fields and button.
        int margin = dpToPx(35);
        linearParams.leftMargin = margin;
        linearParams.rightMargin = margin;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(linearLayout);

        int textColor = Color.rgb(242, 242, 242);

        // Shared by both fields and the button: each is 38dp tall with a 10dp top margin.
        LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(38));
        linearParams1.topMargin = dpToPx(10);
        nameField = new EditText(context);
        nameField.setLayoutParams(linearParams1);
        nameField.setHint(LocaleStrings.getInstance().getString("real_name"));
        nameField.setHintTextColor(tipColor);
        nameField.setSingleLine();
        nameField.setTextSize(16);
        // Keeps the keyboard from switching to its fullscreen editor, so typing stays inside the
        // dialog.
        nameField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Padding is in raw pixels.
        nameField.setPadding(20, 10, 10, 10);
        setRoundedBackground(nameField, textColor, 5);
        linearLayout.addView(nameField);

        idField = new EditText(context);
        idField.setLayoutParams(linearParams1);
        idField.setHint(LocaleStrings.getInstance().getString("id_number"));
        idField.setHintTextColor(tipColor);
        idField.setSingleLine();
        idField.setTextSize(16);
        idField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        idField.setPadding(20, 10, 10, 10);
        // This listener rejects lowercase x, so the check character must be typed as X.
        idField.setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
        // Caps input at 18 characters, the longest length isValidIdNumber accepts.
        InputFilter[] filters = {new InputFilter.LengthFilter(18)};
        idField.setFilters(filters);
        setRoundedBackground(idField, textColor, 5);
        linearLayout.addView(idField);

        submitButton = new Button(context);
        submitButton.setLayoutParams(linearParams1);
        submitButton.setBackgroundColor(themeColor);
        submitButton.setText(LocaleStrings.getInstance().getString("certificate_now"));
        submitButton.setTextSize(16);
        submitButton.setTextColor(Color.WHITE);
        // Rounded theme-coloured background with a matching border.
        setRoundedBackground(submitButton, themeColor, 10);
        submitButton.setOnClickListener(clickListener);
        linearLayout.addView(submitButton);
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * buildLayout attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = nameField.getText().toString();
            String idNumber = idField.getText().toString();
            Logger.log("uid=" + userId);
            // Checks run in order: empty name, empty ID, ID format; the first failure shows its
            // toast and stops. The text is not trimmed, so a name made only of spaces passes.
            if (name.isEmpty()) {
                Toast toast = Toast.makeText(context, LocaleStrings.getInstance().getString("empty_real_name"), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            if (idNumber.isEmpty()) {
                Toast toast = Toast.makeText(context, LocaleStrings.getInstance().getString("empty_id_number"), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            if (!isValidIdNumber(idNumber)) {
                Toast toast = Toast.makeText(context, LocaleStrings.getInstance().getString("invalid_id_number"), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            // Dismissed in both callbacks below.
            final LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(LocaleStrings.getInstance().getString("loading"));
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", userId);
            params.put("name", name);
            params.put("idcard", idNumber);
            // The map carries uid, name and idcard; the callbacks run when the request finishes.
            RequestFactory.newRequest(context, 2, "idcardadd", params, new HttpCallback() {
                @Override
                public void onSuccess(String content) {
                    loadingDialog.dismiss();
                    ApiResponse apiResponse = new ApiResponse(content);
                    if (apiResponse.success) {
                        // Falls back to "1" when the response data has no real_name_status.
                        String status = apiResponse.data.optString("real_name_status", "1");
                        listener.onRealNameStatus(status);
                        // The listener runs before the dialog closes.
                        dismiss();
                    } else {
                        // 显示错误提示
                        Toast.makeText(context, apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int code, String error) {
                    loadingDialog.dismiss();
                    // The failure text is shown as it is and the form stays open, so the user can
                    // submit again.
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * Accepts 15 or 18 characters; a 15-character value passes with no further checks. For 18, the
     * first 17 must be digits, so parseInt below can't fail; characters 11-12 are read as a month
     * and 13-14 as a day. Each range check runs only when that field's first digit is non-zero:
     * month 13 fails since 13 > 12, day 32 fails, while 09 skips the check. The last character is
     * not checked here.
     */
    private boolean isValidIdNumber(String idNumber) {
        if (15 == idNumber.length() || 18 == idNumber.length()) {
            if (18 == idNumber.length()) {
                if (!isDigitsOnly(idNumber.substring(0, 17))) {
                    return false;
                }
                String month = idNumber.substring(10, 12);
                if (Integer.parseInt(month.substring(0, 1)) != 0) {
                    if (Integer.parseInt(month) > 12) {
                        return false;
                    }
                }

                String day = idNumber.substring(12, 14);
                if (Integer.parseInt(day.substring(0, 1)) != 0) {
                    if (Integer.parseInt(day) > 31) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * matches() needs the whole string to be digits, and an empty string also matches. The pattern
     * is compiled again on each call.
     */
    public static boolean isDigitsOnly(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }
}
