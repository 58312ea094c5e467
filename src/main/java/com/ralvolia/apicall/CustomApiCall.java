/*
 * Runs one HTTP call to an endpoint given in reqParams and reports the outcome to an ApiCallback.
 * The constructor stores the call's settings, maps the call type to four behaviour flags and
 * starts at once. makeServiceCall first tries the cached body for DBTblName. On a cache miss,
 * makeApiCall sends the request through Retrofit and passes the answer to handleSuccess or
 * failure. handleSuccess refreshes the cache, may show a snackbar, then calls success. With no
 * connection, or after a time-out, showDialog shows a dialog whose tap calls makeApiCall again.
 */
package com.ralvolia.apicall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvolia.R;
import com.ralvolia.database.DatabaseHelper;
import com.ralvolia.database.MySQLiteHelper;
import com.ralvolia.dialog.CustomDialog;
import com.ralvolia.snackbar.MySanckbar;
import com.ralvolia.util.CommonConfig;
import com.ralvolia.util.Utility;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The app's web call. It follows MyApiCall's flow, but the endpoint is handed in as reqParams
 * ("URL", "Method" and "DBTblName"), so no service catalogue is fetched. success is reached on
 * HTTP 200 (or from the cache), failure with a message on any other answer or a failed call.
 */
public class CustomApiCall {
    private final Context context;
    private final Object requestBody;
    private final Map<String, String> getAllHeader;
    private final String serviceCallType;
    private final ApiCallback apiCallback;
    private final String url;
    private final String methodType;
    private final String dbTblName;
    private final DatabaseHelper dbHelper;
    /**
     * The four flags mean, in order: show a progress dialog, read and write the response cache,
     * show the body as a success snackbar, and show the no-data snackbar on 404. They are all
     * false until manageBoolFlags sets them.
     */
    private boolean isLoadingNeeded, isLocalDBNeeded, isMessageNeeded, isNODataFoundNeeded;
    /**
     * Each makeApiCall creates a new one, so a retried attempt dismisses only its own progress
     * dialog.
     */
    private CustomDialog customDialog;
    /**
     * Created on the first showDialog call and then reused by every later one.
     */
    private Dialog dialog;

    /**
     * The call starts inside the constructor, so a cached body can reach success before the
     * constructor returns.
     */
    public CustomApiCall(Context context, Object request, Map<String, String> reqParams, Map<String, String> header, String callType, ApiCallback apiCallback) {
        this.context = context;
        this.requestBody = request;
        this.getAllHeader = header;
        this.serviceCallType = callType;
        this.apiCallback = apiCallback;
        // As in the catalogue, any query part of the URL is dropped; GET rebuilds it from the
        // request object.
        String tempURL = reqParams.get("URL");
        // The first '?' cuts the URL, e.g. "videos?part=x" becomes "videos".
        url = tempURL.contains("?") ? tempURL.substring(0, tempURL.indexOf('?')) : tempURL;
        methodType = reqParams.get("Method");
        dbTblName = reqParams.get("DBTblName");
        // The flags must be set, and dbHelper built, before makeServiceCall, because the cache
        // lookup depends on both.
        manageBoolFlags(callType);
        dbHelper = new DatabaseHelper(context);
        makeServiceCall();
    }

    /**
     * Call types are matched ignoring case. An unknown type leaves all four flags false: no
     * progress dialog, no cache and no snackbars, but the time-out and no-internet dialogs still
     * apply.
     */
    private void manageBoolFlags(String callType) {
        if (callType.equalsIgnoreCase("LIST_NORMAL_WS_CALL")) {
            assignBoolFlags(true, true, false, true);
        } else if (callType.equalsIgnoreCase("LIST_LOAD_MORE_WS_CALL") || callType.equalsIgnoreCase("PULL_TO_REFRESH_WS_CALL")) {
            assignBoolFlags(false, true, false, true);
        } else if (callType.equalsIgnoreCase("SEARCH_NORMAL_WS_CALL")) {
            assignBoolFlags(true, false, false, true);
        } else if (callType.equalsIgnoreCase("GENERAL_WS_CALL_WITH_MSG")) {
            assignBoolFlags(true, false, true, false);
        } else if (callType.equalsIgnoreCase("GENERAL_WS_CALL")) {
            assignBoolFlags(true, false, false, false);
        } else if (callType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
            assignBoolFlags(false, true, false, false);
        }
    }

    private void assignBoolFlags(boolean isLoadingNeeded, boolean isLocalDBNeeded, boolean isMessageNeeded, boolean isNoDataFoundNeeded) {
        this.isLoadingNeeded = isLoadingNeeded;
        this.isLocalDBNeeded = isLocalDBNeeded;
        this.isMessageNeeded = isMessageNeeded;
        this.isNODataFoundNeeded = isNoDataFoundNeeded;
    }

    /**
     * Background calls never show the no-internet or time-out dialog, nor the success snackbar.
     */
    private boolean isBackground() {
        return serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL");
    }

    /**
     * A response cached for this DBTblName is delivered through success without a network call.
     */
    private void makeServiceCall() {
        if (isLocalDBNeeded && !dbTblName.isEmpty()) {
            ArrayList<String> lstSearch = new ArrayList<>();
            lstSearch.add(dbTblName);
            ArrayList<String> listOfColumns = new ArrayList<>();
            listOfColumns.add("dataJSON");
            // getWhere returns null on no match, or a cursor already on its first row.
            // handleSuccess keeps one row per name, so that row is the latest body.
            Cursor mCur = dbHelper.getWhere(MySQLiteHelper.TBL_NAME, listOfColumns, "tblName = ? ", lstSearch, null);
            if (mCur != null) {
                // The value is read before close, because a closed cursor cannot be read.
                String data = mCur.getString(mCur.getColumnIndex("dataJSON"));
                mCur.close();
                apiCallback.success(data);
                return;
            }
        }
        makeApiCall();
    }

    private void makeApiCall() {
        // When offline, neither success nor failure is called. The request runs only if a later
        // dialog tap finds a connection.
        if (!Utility.isConnectingToInternet(context)) {
            if (!isBackground()) {
                showDialog(true);
            }
            return;
        }
        customDialog = new CustomDialog();
        if (isLoadingNeeded) {
            customDialog.displayProgress(context);
        }

        // Each attempt builds its own client with 60-second limits. Exceeding one ends in
        // onFailure with a SocketTimeoutException.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        // The relative url is resolved against CommonConfig.WsPrefix.
        ApiInterface api = new Retrofit.Builder().baseUrl(CommonConfig.WsPrefix).client(okClient).build().create(ApiInterface.class);
        // The same JSON is the body for POST, PUT and DELETE, and the query for GET.
        String json = new Gson().toJson(requestBody);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        Call<ResponseBody> apicall;
        // Method names are matched ignoring case; any other value, GET included, sends a GET. For
        // example, url "search" with request {"q":"tea"} requests "search?q=tea".
        if (methodType.equalsIgnoreCase("POST")) {
            apicall = api.makePostRequest(url, body, getAllHeader);
        } else if (methodType.equalsIgnoreCase("PUT")) {
            apicall = api.makePutRequest(url, body, getAllHeader);
        } else if (methodType.equalsIgnoreCase("DELETE")) {
            apicall = api.makeDeleteRequest(url, body, getAllHeader);
        } else {
            apicall = api.makeGetRequest(url + CommonConfig.getQueryString(json), getAllHeader);
        }

        // Retrofit on Android runs these callbacks on the main thread, which is why they can touch
        // dialogs and snackbars.
        apicall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (isLoadingNeeded) {
                    customDialog.dismissProgress(context);
                }
                String data;
                try {
                    // A success other than 200, such as 204, may come with no body at all.
                    ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                    data = body == null ? "" : body.string();
                } catch (IOException e) {
                    // Routing through onFailure calls dismissProgress a second time, which is
                    // harmless because dismissProgress checks for a showing dialog and clears its
                    // field.
                    onFailure(call, e);
                    return;
                }
                // Only 200 counts as success. A 201 or 204 goes to failure with its body, or the
                // generic message when that body is empty.
                if (response.code() == 200) {
                    handleSuccess(data);
                } else {
                    // Only call types whose no-data flag is set (the list, load-more,
                    // pull-to-refresh and search types) show the no-data snackbar on 404. The
                    // failure callback runs either way.
                    if (response.code() == 404 && isNODataFoundNeeded) {
                        CommonConfig.setNoDataFound(context);
                    }
                    apiCallback.failure(data.isEmpty() ? context.getString(R.string.msg_unexpected_error) : data);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                if (isLoadingNeeded) {
                    customDialog.dismissProgress(context);
                }
                // The time-out dialog retries the same request.
                if (e.getClass() == SocketTimeoutException.class && !isBackground()) {
                    showDialog(false);
                }
                apiCallback.failure(e.getMessage() == null || e.getMessage().isEmpty() ? context.getString(R.string.msg_unexpected_error) : e.getMessage());
            }
        });
    }

    /**
     * A cache write deletes the old row before inserting, so each DBTblName keeps one row. The row
     * is written before success runs.
     */
    private void handleSuccess(String data) {
        if (isLocalDBNeeded && !dbTblName.isEmpty()) {
            ArrayList<String> columns = new ArrayList<>();
            columns.add("tblName");
            columns.add("dataJSON");
            ArrayList<String> values = new ArrayList<>();
            values.add(dbTblName);
            values.add(data);
            ArrayList<String> lstSearch = new ArrayList<>();
            lstSearch.add(dbTblName);
            dbHelper.delete(MySQLiteHelper.TBL_NAME, "tblName = ? ", lstSearch);
            dbHelper.insert(MySQLiteHelper.TBL_NAME, columns, values);
        }
        // Only GENERAL_WS_CALL_WITH_MSG sets the message flag, and the snackbar shows the raw
        // response body.
        if (isMessageNeeded && !data.isEmpty() && !isBackground()) {
            MySanckbar.showSnackBar(context, data, "SUCCESS_TOP");
        }
        apiCallback.success(data);
    }

    /**
     * The full-screen no-internet (isOfInternet) or time-out dialog; a tap while connected retries
     * the request a second later.
     */
    private void showDialog(boolean isOfInternet) {
        // A dialog needs a running Activity. For any other context, or an Activity that is
        // finishing, nothing is shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // The image and texts are chosen when the dialog is first built. A later call reuses that
        // dialog as built.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.AppThemeLib);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.internet_connection);
            ImageView imgNoInternet = dialog.findViewById(R.id.imgNoInternet);
            TextView txtNoNetworkHeader = dialog.findViewById(R.id.txtNoNetworkHeader);
            TextView txtNoNetworkMessage = dialog.findViewById(R.id.txtNoNetworkMessage);
            Drawable img = isOfInternet ? CommonConfig.NoInternetImg : CommonConfig.timeoutImg;
            String title = isOfInternet ? CommonConfig.NoInternetTitle : CommonConfig.timeoutTitle;
            String message = isOfInternet ? CommonConfig.NoInternetMessage : CommonConfig.timeoutMessage;
            imgNoInternet.setImageDrawable(img != null ? img : ContextCompat.getDrawable(context, R.drawable.no_internet));
            txtNoNetworkHeader.setText(title != null && !title.isEmpty() ? title : context.getString(isOfInternet ? R.string.txt_no_network_header : R.string.txt_connection_time_out));
            txtNoNetworkMessage.setText(message != null && !message.isEmpty() ? message : context.getString(isOfInternet ? R.string.txt_no_network_message : R.string.txt_connection_time_out_message));
            dialog.findViewById(R.id.rlMain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while still offline does nothing. Because the dialog cannot be
                    // cancelled, it stays until a connection exists.
                    if (Utility.isConnectingToInternet(context)) {
                        dialog.dismiss();
                        // new Handler() binds to the looper of the click's thread. That is the
                        // main thread, so makeApiCall runs there one second after the dialog
                        // closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                makeApiCall();
                            }
                        }, 1000);
                    }
                }
            });
            dialog.setCancelable(false);
            // -1 is MATCH_PARENT, so the dialog fills the window in both directions.
            dialog.getWindow().setLayout(-1, -1);
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * The same Retrofit calls as MyApiCall's; ApiCall and MyApiCall send POSTKeyValue through it.
     */
    interface ApiInterface extends MyApiCall.ApiInterface {
    }
}
