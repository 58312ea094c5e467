/*
 * Shows a long snackbar over the activity's content view, coloured by the "SUCCESS" or failure
 * prefix of type and placed by its "TOP" suffix.
 */
package com.ralvolia.snackbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class MySanckbar {
    /**
     * type is SUCCESS_TOP, FAILURE_TOP or FAILURE_BOTTOM: green or red, at the top or the bottom
     * of the activity's content.
     */
    public static void showSnackBar(Context context, String message, String type) {
        // The cast requires an Activity context; any other Context throws ClassCastException.
        View content = ((Activity) context).findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(content, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        view.setBackgroundColor(type.startsWith("SUCCESS") ? Color.parseColor("#2E7D32") : Color.parseColor("#C62828"));
        // The snackbar moves to the top only when its view uses FrameLayout parameters; otherwise
        // it stays where Snackbar puts it.
        if (type.endsWith("TOP") && view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            view.setLayoutParams(params);
        }
        snackbar.show();
    }
}
