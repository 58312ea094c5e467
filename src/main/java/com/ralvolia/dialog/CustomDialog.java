/*
 * Shows a progress dialog that cannot be cancelled, and hides it later. Showing is skipped for a
 * finishing Activity, and dismissProgress may run again or before any show, since it checks and
 * clears the field.
 */
package com.ralvolia.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog a web call shows while it waits; each CustomDialog holds one.
 */
public class CustomDialog {
    private ProgressDialog progressDialog;

    public void displayProgress(Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgress(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
