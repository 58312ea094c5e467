package com.ralvolia.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralvolia.R;
import com.ralvolia.snackbar.MySanckbar;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Settings an app gives the library before its first web call.
 */
public class CommonConfig {
    /**
     * The project whose service catalogue ApiCall and MyApiCall fetch.
     */
    public static String projectId = "";

    /**
     * Base URL of every web call; Retrofit needs it to end in "/".
     */
    public static String WsPrefix = "";

    /**
     * Optional image, title and message of the no-internet and time-out dialog; null or empty
     * means the library's own.
     */
    public static Drawable NoInternetImg, timeoutImg;
    public static String NoInternetTitle, NoInternetMessage, timeoutTitle, timeoutMessage;

    /**
     * Turns a flat JSON object into a URL query, e.g. {"id":"a b","part":"snippet"} gives
     * "?id=a+b&part=snippet"; no field gives "".
     */
    public static String getQueryString(String json) {
        StringBuilder query = new StringBuilder();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(object.get(key)), "UTF-8"));
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return query.toString();
    }

    public static void setNoDataFound(Context context) {
        MySanckbar.showSnackBar(context, context.getString(R.string.msg_no_data_found), "FAILURE_BOTTOM");
    }
}
