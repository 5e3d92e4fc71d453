package com.s.core.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner shown from creation until dismiss().
 */
@SuppressWarnings("deprecation")
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        show();
    }
}
