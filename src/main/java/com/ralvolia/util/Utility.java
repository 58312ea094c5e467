/*
 * Static helpers for the build's debug flag, a connectivity check and the shared-preferences
 * folder path.
 */
package com.ralvolia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvolia.BuildConfig;

public class Utility {
    public static boolean getDebugFlag(Context context) {
        return BuildConfig.DEBUG_FLAG;
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * The folder of the app's shared preference files, ending in "/".
     */
    public static String getPreferencePrefix(Context context) {
        return context.getApplicationInfo().dataDir + "/shared_prefs/";
    }
}
