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
 * checkPermission casts context to Activity, so context must be one. Results arrive only through
 * RequestResult. Set it before checkPermission, or an immediate grant goes unreported. The system
 * answers a request to that activity, which hands the answer on to onRequestPermissionsResult here.
 */
public class PermissionManager extends Activity {

    Context context;
    RequestResult requestResult;
    int myPermissionCode;

    public PermissionManager(Context context) {
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void checkPermission(final String permissionType, final int permissionCode, String message) {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // The code is stored so onRequestPermissionsResult can ignore results from other requests.
        myPermissionCode = permissionCode;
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
                                // The request is sent only from the positive button. The dialog is
                                // cancelable, and dismissing it sends no request and no callback.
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
            } else {
                // Already granted: the result is reported synchronously, with no request.
                if (requestResult != null) {
                    requestResult.onRequestResult(true);
                }
            }
        } else {
            // Before Marshmallow permissions are granted at install time, so this reports true.
            if (requestResult != null) {
                requestResult.onRequestResult(true);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the first result is checked, since each call requests one permission.
        if (requestCode == myPermissionCode) {

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // permission was granted
                if (requestResult != null) {
                    requestResult.onRequestResult(true);
                }
            } else {
                if (requestResult != null) {
                    requestResult.onRequestResult(false);
                }
                // permission denied
            }
            return;
        }
    }

    static void showAlertDialog(Context context, String title, String message,
                                DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.yes, onClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Receives true when the permission is held or granted, false when denied or interrupted.
     */
    public interface RequestResult {
        void onRequestResult(boolean permission);
    }

    public void setRequestResult(RequestResult result) {
        requestResult = result;
    }
}
