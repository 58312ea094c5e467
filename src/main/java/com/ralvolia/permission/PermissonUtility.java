package com.ralvolia.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.ralvolia.R;

/**
 * A stateless variant: it returns the current state instead of reporting through a callback.
 */
public class PermissonUtility {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermission(final Context context, final String permissionType, final int permissionCode, String message) {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, permissionType)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        permissionType)) {

                    // Show an expanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.

                    showAlertDialog(context, context.getString(R.string.PERMISSION_TITLE), message,
                            new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions((Activity) context,
                                            new String[]{permissionType},
                                            permissionCode);

                                }
                            });

                } else {

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{permissionType},
                            permissionCode);

                    // permissionCode is an
                    // app-defined int constant. The callback method gets the
                    // result of the request.
                }
                // Returns false whether the explanation dialog was shown or the request was sent
                // directly.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

    static void showAlertDialog(Context context, String title, String message,
                                DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A cancelable dialog means dismissing it without pressing yes sends no request.
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.yes, onClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
