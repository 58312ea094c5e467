package com.ralvolia.log;

import android.content.Context;
import android.util.Log;

public class PrintLog {
    /**
     * priority is an android.util.Log level, e.g. 6 for Log.ERROR.
     */
    public static void Log(Context context, String tag, String method, String message, int priority) {
        Log.println(priority, tag, method + " : " + message);
    }
}
