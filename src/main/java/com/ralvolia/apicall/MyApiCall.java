/*
 * Sends one web-service request whose URL, HTTP method and cache table come from a JSON catalogue
 * held by ServiceManager, keyed by the simple class name of the request object. When that
 * catalogue is not yet in memory it is first fetched over the network or read back from the local
 * API table, and only after it is installed do getReqParams and makeServiceCall run, so catalogue
 * loading must finish before any request goes out. The call type string sets four flags that
 * decide progress display, local caching, success messages and no-data handling. Results reach the
 * caller through ApiCallback.success, either from the local cache table or from the network;
 * failures surface as snackbars or a full-screen retry dialog, and background calls show neither.
 */
package com.ralvolia.apicall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.database.DatabaseHelper;
import com.ralvolia.database.MySQLiteHelper;
import com.ralvolia.dialog.CustomDialog;
import com.ralvolia.http_request.HttpRequest;
import com.ralvolia.http_request.HttpRequestTask;
import com.ralvolia.http_request.HttpResponse;
import com.ralvolia.log.PrintLog;
import com.ralvolia.snackbar.MySanckbar;
import com.ralvolia.util.CommonConfig;
import com.ralvolia.util.Utility;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Class of custom Api call
 */
public class MyApiCall {

    private String TAG = "ApiCall";

    /**
     * A value of "BACKGROUND_WS_CALL" suppresses every snackbar and retry dialog this class would
     * otherwise show.
     */
    private String serviceCallType = "";

    /**
     * Set only by manageBoolFlags; a call type it does not recognise leaves all four false.
     */
    private boolean isLoadingNeeded;
    private boolean isLocalDBNeeded;
    private boolean isMessageNeeded;
    private boolean isNODataFoundNeeded;

    private Context context;

    /**
     * Its class simple name, minus "Req", selects the catalogue entry, and Gson serialises it for
     * the query string, JSON body or multipart JSON part.
     */
    private Object requestBody;

    /**
     * Stays null until getReqParams finds a catalogue entry; makeServiceCall returns without
     * sending anything while it is null.
     */
    private String methodType;
    /**
     * Path from the catalogue with any query part removed; it is resolved against
     * CommonConfig.WsPrefix by Retrofit.
     */
    private String url;

    private Map<String, String> getAllHeader;

    private ApiCallback apiCallback;

    private Retrofit retrofit;

    /**
     * Key into the tblName column of the cache table; an empty value turns caching off for this
     * request.
     */
    private String dbTblName;

    private Call<ResponseBody> apicall;

    private CustomDialog customDialog;
    /**
     * Built once per instance by showDialog and reused by later calls.
     */
    private Dialog dialog;
    private WeakReference<Activity> weakActivity;
    /**
     * These three are set only by the upload constructor and read only by the POSTFileData branch
     * of makeApiCall.
     */
    private List<MultipartBody.Part> files;
    private RequestBody fileWithJsonBody;
    private Map<Uri, String> lstFileUri;

    DatabaseHelper dbHelper;

    /**
     * callType must not be null, since manageBoolFlags calls equalsIgnoreCase on it. If the
     * catalogue is already in memory the request is sent at once; otherwise it is refetched
     * whenever the debug flag is set, and in other cases the stored copy is used when the API
     * table query returns a cursor.
     */
    public MyApiCall(Context context, Object request, Map<String, String> header, String callType, ApiCallback apiCallback) {
        this.context = context;
        this.requestBody = request;
        this.getAllHeader = header;
        this.serviceCallType = callType;
        manageBoolFlags(callType);
        this.apiCallback = apiCallback;
        dbHelper = new DatabaseHelper(context);

        if (ServiceManager.getInstance().getJsonObject() != null) {
            getReqParams(request);
            makeServiceCall();
        } else {
            if (Utility.getDebugFlag(context)) {
                getAllApi();
            } else {
                if (isDataExists()) {
                    APIFromDB();
                } else {
                    getAllApi();
                }
            }
        }
    }

    /**
     * Upload variant: each key of lstFileUri is a local file Uri and its value the MIME type used
     * for that file's part.
     */
    public MyApiCall(Context context, Object request, Map<String, String> header, Map<Uri, String> lstFileUri, String callType, ApiCallback apiCallback) {
        this.context = context;
        this.requestBody = request;
        this.getAllHeader = header;
        this.serviceCallType = callType;
        manageBoolFlags(callType);
        this.apiCallback = apiCallback;
        this.lstFileUri = lstFileUri;

        makeWsCallWithFileJson();
    }

    /**
     * Builds the multipart pieces first, then follows the same catalogue path as the plain
     * constructor.
     */
    private void makeWsCallWithFileJson() {
        files = new ArrayList<>();
        int i = 0;
        for (Uri imgUri  : lstFileUri.keySet()) {
            File file = new File(imgUri.getPath());
            RequestBody requestFile = RequestBody.create(MediaType.parse(lstFileUri.get(imgUri)), file);
            // Parts are named photo0, photo1, … in the map's key order, so two files give photo0
            // and photo1; Locale.ENGLISH keeps the digits ASCII on any device locale.
            MultipartBody.Part body = MultipartBody.Part.createFormData(String.format(Locale.ENGLISH, "photo%d", i), file.getName(), requestFile);
            files.add(body);
            i++;
        }

        Gson gson = new Gson();
        // The whole request object becomes one JSON text part, later sent under the name
        // fileParams.
        fileWithJsonBody = RequestBody.create(MultipartBody.FORM, gson.toJson(requestBody));

        // Created here because the upload constructor does not create it, and isDataExists and
        // makeServiceCall both need it.
        dbHelper = new DatabaseHelper(context);

        if (ServiceManager.getInstance().getJsonObject() != null) {
            getReqParams(requestBody);
            makeServiceCall();
        } else {
            if (Utility.getDebugFlag(context)) {
                getAllApi();
            } else {
                if (isDataExists()) {
                    APIFromDB();
                } else {
                    getAllApi();
                }
            }
        }
    }

    /**
     * Flag order is loading, localDB, message, noDataFound; for example LIST_NORMAL_WS_CALL shows
     * progress, uses the cache, shows no success text and marks 404 as no data. Matching ignores
     * case.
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
     * Fetches the catalogue from the get_all_Api_URL resource followed by CommonConfig.projectId.
     */
    private void getAllApi() {
        if (Utility.isConnectingToInternet(context)) {
            new HttpRequestTask(
                    new HttpRequest(context.getString(R.string.get_all_Api_URL) + CommonConfig.projectId),
                    new HttpRequest.Handler() {
                        @Override
                        public void response(HttpResponse response) {
                            if (response.code == 200) {

                                try {
                                    JSONObject jsonRootObject = new JSONObject(response.body);

                                    // Stored in the shared singleton, so later instances skip this
                                    // fetch and send their requests at once.
                                    ServiceManager.getInstance().setJsonObject(jsonRootObject);

                                    getReqParams(requestBody);
                                    makeServiceCall();

                                    // Persisted only when the debug flag is off, which is why
                                    // debug runs always fetch a fresh catalogue.
                                    if (!Utility.getDebugFlag(context)) {
                                        createAPIDb(response.body);
                                    }

                                } catch (JSONException e) {
                                    // A body that is not valid JSON ends the flow here: no request
                                    // is sent and nothing is shown.
                                    e.printStackTrace();
                                }

                            } else {
                                if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                                    MySanckbar.showSnackBar(context, context.getString(R.string.msg_unexpected_error), "FAILURE_TOP");
                                }
                            }
                        }
                    }
            ).execute();
        } else {
            if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                // The second argument true makes a retry refetch the catalogue instead of
                // resending the request.
                showDialog(true, true);
            }
        }
    }

    private boolean isDataExists() {
        // The result depends only on whether getWhere returned a cursor; the cursor is closed
        // straight away.
        Cursor mCur = dbHelper.getWhere(MySQLiteHelper.TBL_NAME_API, null, null, null, null);
        if (mCur != null) {
            mCur.close();
        }

        return mCur != null;
    }

    private void createAPIDb(String jsonResponse) {
        // Existing API rows are deleted first so the new catalogue replaces, rather than joins,
        // the stored one.
        dbHelper.delete(MySQLiteHelper.TBL_NAME_API, null, null);

        ArrayList<String> columns = new ArrayList<>();
        columns.add("className");
        columns.add("APIData");

        ArrayList<String> values = new ArrayList<>();
        // The row gets className "APIData" and the raw catalogue text in column APIData, the
        // column APIFromDB reads back.
        values.add("APIData");
        values.add(jsonResponse);

        dbHelper.insert(MySQLiteHelper.TBL_NAME_API, columns, values);
    }

    /**
     * Reads the stored catalogue text, installs it in ServiceManager and then continues exactly as
     * after a network fetch.
     */
    private void APIFromDB() {
        Cursor mCur = dbHelper.getWhere(MySQLiteHelper.TBL_NAME_API, null, null, null, null);

        if (mCur != null) {
            try {
                String strJson = mCur.getString(mCur.getColumnIndex("APIData"));
                mCur.close();

                JSONObject jsonRootObject = new JSONObject(strJson);

                ServiceManager.getInstance().setJsonObject(jsonRootObject);

                getReqParams(requestBody);
                makeServiceCall();

            } catch (JSONException e) {
                // An unparsable stored catalogue ends the flow silently, with no request sent.
                e.printStackTrace();
            }
        }
    }

    /**
     * Generating URL, method types(like GET, POST, PUT, DELETE), dbTableName(DatabaseTBL) from JSONObject of ServiceManager
     *
     * @param req is Object of request which want to pass
     */
    public void getReqParams(Object req) {
        JSONObject jsonObject, jsonObjectURL;

        // Every occurrence of "Req" is removed, so a class LoginReq looks up the entry "Login".
        String strClsName = req.getClass().getSimpleName().replace("Req", "");

        jsonObject = ServiceManager.getInstance().getJsonObject();

        try {
            jsonObjectURL = jsonObject.getJSONObject(strClsName);

            String tempURL = jsonObjectURL.getString("URL");

            // The query part is dropped, so "user/list?page=1" becomes "user/list"; for GET the
            // query string is rebuilt from the request object instead.
            if (tempURL.contains("?")) {
                int queryIndex = tempURL.indexOf("?");

                url = tempURL.substring(0, queryIndex);
            } else {
                url = tempURL;
            }

            // Each entry needs URL, DBTblName and Method; if one is missing the exception skips
            // the fields after it, and methodType stays unset on a fresh instance.
            dbTblName = jsonObjectURL.getString("DBTblName");

            methodType = jsonObjectURL.getString("Method");

        } catch (Exception e) {
            e.printStackTrace();
            // No catalogue entry: makeServiceCall sends nothing, and the user is told.
            if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                MySanckbar.showSnackBar(context, context.getString(R.string.msg_unexpected_error), "FAILURE_TOP");
            }
        }
    }

    /**
     * Checking for DB/networkCall
     */
    private void makeServiceCall() {
        // A null method means the catalogue lookup failed, which getReqParams has already
        // reported.
        if (methodType == null) {
            return;
        }
        // The cache is consulted only when the call type asks for it and the entry names a table.
        if (isLocalDBNeeded && !dbTblName.isEmpty()) {
            Cursor mCur;
            ArrayList<String> lstSearch = new ArrayList<>();
            lstSearch.add(dbTblName);

            // On a cached row the stored JSON is handed to the callback synchronously and no
            // network request is made, so the data is not refreshed.
            if (!dbTblName.isEmpty() && dbHelper.rowExists(MySQLiteHelper.TBL_NAME, "tblName = ? ", lstSearch)) {

                ArrayList<String> listOfColumns = new ArrayList<>();
                listOfColumns.add("dataJSON");

                mCur = dbHelper.getWhere(MySQLiteHelper.TBL_NAME,
                        listOfColumns,
                        "tblName = ? ",
                        lstSearch,
                        null
                );

                apiCallback.success(mCur.getString(mCur.getColumnIndex("dataJSON")));

                mCur.close();
            } else {
                makeApiCall();
            }

        } else {
            makeApiCall();
        }
    }

    /**
     * calling retrofit webservice call
     */
    private void makeApiCall() {
        // When offline, the retry dialog is shown with isGetAllApi false so a retry resends this
        // same request.
        if (Utility.isConnectingToInternet(context)) {

            // A new progress holder per call; the callbacks below dismiss through this same
            // instance.
            customDialog = new CustomDialog();

            if (isLoadingNeeded) {
                customDialog.displayProgress(context);
            }

            //making networkCall according to method types
            if (methodType.equalsIgnoreCase("GET")) {
                // GET carries no body: the request object is serialised to JSON and turned into a
                // query string by CommonConfig.getQueryString, which is appended to the path.
                apicall = getClient(CommonConfig.WsPrefix).create(ApiInterface.class).makeGetRequest(url + CommonConfig.getQueryString(new Gson().toJson(requestBody)), getAllHeader);

            } else if (methodType.equalsIgnoreCase("POST")) {
                // POST, PUT and DELETE all send the same JSON body with content type
                // application/json, plus the caller's headers.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(requestBody));

                apicall = getClient(CommonConfig.WsPrefix).create(ApiInterface.class).makePostRequest(url, body, getAllHeader);
            } else if (methodType.equalsIgnoreCase("PUT")) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(requestBody));

                apicall = getClient(CommonConfig.WsPrefix).create(ApiInterface.class).makePutRequest(url, body, getAllHeader);
            } else if (methodType.equalsIgnoreCase("DELETE")) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(requestBody));

                apicall = getClient(CommonConfig.WsPrefix).create(ApiInterface.class).makeDeleteRequest(url, body, getAllHeader);
            } else if (methodType.equalsIgnoreCase("POSTFileData")) {
                // The multipart upload sends the parts built by the upload constructor and passes
                // no headers.
                apicall = getClient(CommonConfig.WsPrefix).create(ApiInterface.class).makePostRequestWithFile(url, fileWithJsonBody, files);
            }else if (methodType.equalsIgnoreCase("POSTKeyValue")){
                // Form-encoded fields come from the request object's getters through pojo2Map,
                // sent via CustomApiCall.ApiInterface rather than the interface in this class.
                apicall = getClient(CommonConfig.WsPrefix).create(CustomApiCall.ApiInterface.class).makePostKeyValue(url,pojo2Map(requestBody),getAllHeader);
            }


            // Enqueued asynchronously; Retrofit on Android delivers these callbacks on the main
            // thread, which lets them dismiss progress and show snackbars directly.
            apicall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isLoadingNeeded) {
                        customDialog.dismissProgress(context);
                    }

                    try {
                        String serviceResponse;

                        // Status 200 reads body(). Any other status reads errorBody(), or body() when
                        // it is a success such as 208, and handleSuccessBlock then decides by code
                        // what to show.
                        if (response.code() == 200) {
                            serviceResponse = new String(response.body().bytes());
                            handleSuccessBlock(serviceResponse, response.code());
                        } else {
                            ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                            serviceResponse = body == null ? "" : body.string();
                            handleSuccessBlock(serviceResponse, response.code());
                        }

                        // Logging runs after handling and does nothing unless the debug flag is
                        // set.
                        printServiceData(serviceResponse, "");

                    } catch (Exception e) {

                        // Reading or handling the body failed, so the exception message is logged
                        // in place of a response.
                        printServiceData(null, e.getMessage());

                        if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                            MySanckbar.showSnackBar(context, context.getString(R.string.msg_unexpected_error), "FAILURE_TOP");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    if (isLoadingNeeded) {
                        customDialog.dismissProgress(context);
                    }

                    // Exact class comparison: only a plain SocketTimeoutException, raised when the
                    // 60-second limits set in getClient pass, opens the timeout retry dialog.
                    if (e.getClass() == SocketTimeoutException.class) {
                        if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                            showDialog(false, false);
                        }
                    } else {
                        // With the debug flag set the raw exception message is shown, falling back
                        // to the generic text when it is null or empty; otherwise the generic text
                        // is always used.
                        if (Utility.getDebugFlag(context)) {
                            if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                                MySanckbar.showSnackBar(context, e.getMessage() == null || e.getMessage().isEmpty() ? context.getString(R.string.msg_unexpected_error) : e.getMessage(), "FAILURE_TOP");
                            }
                        } else {
                            if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                                MySanckbar.showSnackBar(context, context.getString(R.string.msg_unexpected_error), "FAILURE_TOP");
                            }
                        }
                    }

                    // The failure message is logged in the response slot.
                    printServiceData(e.getMessage(), "");
                }
            });

        } else {
            if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                showDialog(true, false);
            }
        }
    }

    /**
     * Handles the network response according to its status code
     */
    private void handleSuccessBlock(String data, int code) {
        // Only status 200 reaches apiCallback.success; for every other status the caller gets no
        // callback, and codes not listed here, such as 500, show nothing.
        switch (code) {
            case 200:
                // Example: a 200 for table "users" with caching on deletes the old "users" row and
                // inserts the new body, so each table name keeps at most one cached response.
                if (isLocalDBNeeded && !dbTblName.isEmpty()) {
                    ArrayList<String> columns = new ArrayList<>();
                    columns.add("tblName");
                    columns.add("dataJSON");
                    columns.add("updatedDate");

                    ArrayList<String> values = new ArrayList<>();
                    values.add(dbTblName);
                    values.add(data);

                    ArrayList<String> lstSearch = new ArrayList<>();
                    lstSearch.add(dbTblName);

                    dbHelper.delete(MySQLiteHelper.TBL_NAME, "tblName = ? ", lstSearch);
                    dbHelper.insert(MySQLiteHelper.TBL_NAME, columns, values);
                }

                // In message mode the raw response body itself is shown as the success text, and
                // only when it is not empty.
                if (isMessageNeeded && !data.isEmpty() && !serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                    MySanckbar.showSnackBar(context, data, "SUCCESS_TOP");
                }

                apiCallback.success(data);

                break;
            case 400:
            case 401:
            case 405:
            case 408:
                if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                    MySanckbar.showSnackBar(context, data.isEmpty() ? context.getString(R.string.msg_unexpected_error) : data, "FAILURE_TOP");
                }
                break;
            // A 404 shows no message; it only marks the screen as having no data when the call
            // type asks for it.
            case 404:
                if (isNODataFoundNeeded) {
                    CommonConfig.setNoDataFound(context);
                }

                break;
            // Status 208 is a success code to Retrofit, yet it is treated like 406 and 409 and
            // shown as a failure.
            case 208:
            case 406:
            case 409:
                if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                    MySanckbar.showSnackBar(context, data.isEmpty() ? context.getString(R.string.msg_unexpected_error) : data, "FAILURE_TOP");
                }
                break;
        }
    }

    /**
     * Builds a new OkHttpClient and Retrofit for each request, with 60-second connect, read and
     * write timeouts.
     */
    private Retrofit getClient(String URL) {

        OkHttpClient okClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // The catalogue path passed through @Url is resolved against this base URL, so WsPrefix
        // must be a valid base for Retrofit.
        retrofit = new Retrofit.Builder()
                .baseUrl(URL).
                        client(okClient)
                .build();

        return retrofit;
    }

    /**
     * Writes the request URL, method, headers, request JSON and response to the log, only when the
     * debug flag is set.
     */
    private void printServiceData(Object responseData, String Exc) {
        if (Utility.getDebugFlag(context)) {
            try {
                if (methodType.equalsIgnoreCase("GET")) {
                    PrintLog.Log(context, TAG, "makeApiCall", "WS call req Url :=> " + CommonConfig.WsPrefix + url + CommonConfig.getQueryString(new Gson().toJson(requestBody)), Log.ERROR);
                } else {
                    PrintLog.Log(context, TAG, "makeApiCall", "WS call req Url :=> " + CommonConfig.WsPrefix + url, Log.ERROR);
                }
                PrintLog.Log(context, TAG, "makeApiCall", "WS call req Method :=> " + methodType, Log.ERROR);

                String strHead = "";
                for (Map.Entry<String, String> entry : getAllHeader.entrySet()) {
                    String mapKey = entry.getKey();
                    String mapValue = entry.getValue();

                    // Headers are joined as key:value pairs each followed by "|", so {a=1, b=2}
                    // gives "a:1|b:2|" in the map's order.
                    strHead = strHead + mapKey  + ":" + mapValue + "|";
                }

                PrintLog.Log(context, TAG, "makeApiCall", "WS call Header:=> " + strHead, Log.ERROR);

                PrintLog.Log(context, TAG, "makeApiCall", "WS call req Param :=> " + new Gson().toJson(requestBody), Log.ERROR);

                if (responseData != null) {
                    // The response text goes through Gson again, so it is logged as a quoted JSON
                    // string.
                    PrintLog.Log(context, TAG, "makeApiCall", "WS call res Param :=> " + new Gson().toJson(responseData), Log.ERROR);
                } else {
                    PrintLog.Log(context, TAG, "makeApiCall", "WS call res Param :=> " + Exc, Log.ERROR);
                }

            } catch (Exception ex) {
                // Any error while logging is swallowed so it never reaches the request flow.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends the given URL to the service named by the tiny_URL resource and, on status 200, logs
     * the returned short form appended to a debug page address.
     */
    private void makeTinyUrl(String URL) {
        if (Utility.isConnectingToInternet(context)) {
            new HttpRequestTask(
                    new HttpRequest(context.getString(R.string.tiny_URL) + URL),
                    new HttpRequest.Handler() {
                        @Override
                        public void response(HttpResponse response) {
                            if (response.code == 200) {
                                PrintLog.Log(context, TAG, "makeApiCall", "WS call URL::::http://203.0.113.38/servicemanagement/api_debug?URL=" + response.body, Log.ERROR);
                            } else {
                                if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                                    MySanckbar.showSnackBar(context, context.getString(R.string.msg_unexpected_error), "FAILURE_TOP");
                                }
                            }
                        }
                    }
            ).execute();
        }
    }

    public void showDialog(final boolean isOfInternet, final boolean isGetAllApi) {
        // Casts the context to Activity, so a non-Activity context throws here; the dialog is
        // skipped when the activity is gone or finishing.
        weakActivity = new WeakReference<>((Activity) context);
        if (weakActivity.get() != null) {
            if (weakActivity.get().isFinishing()) {
                return;
            }
        } else {
            return;
        }

        // Images and texts are set only when the dialog is first built; a later call reuses it,
        // dismissing it first if it is showing, then shows it again.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.AppThemeLib);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.internet_connection);

            RelativeLayout lLayout = dialog.findViewById(R.id.rlMain);
            ImageView imgNoInternet = dialog.findViewById(R.id.imgNoInternet);
            TextView txtNoNetworkHeader = dialog.findViewById(R.id.txtNoNetworkHeader);
            TextView txtNoNetworkMessage = dialog.findViewById(R.id.txtNoNetworkMessage);

            // true selects the no-internet texts and false the timeout texts; a CommonConfig
            // override wins over the resource default when it is set and, for text, non-empty.
            if (isOfInternet) {
                // assigning image
                if (CommonConfig.NoInternetImg != null) {
                    imgNoInternet.setImageDrawable(CommonConfig.NoInternetImg);
                } else {
                    imgNoInternet.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_internet));
                }

                // assigning header text
                if (CommonConfig.NoInternetTitle != null && !CommonConfig.NoInternetTitle.isEmpty()) {
                    txtNoNetworkHeader.setText(CommonConfig.NoInternetTitle);
                } else {
                    txtNoNetworkHeader.setText(context.getString(R.string.txt_no_network_header));
                }

                // assigning message text
                if (CommonConfig.NoInternetMessage != null && !CommonConfig.NoInternetMessage.isEmpty()) {
                    txtNoNetworkMessage.setText(CommonConfig.NoInternetMessage);
                } else {
                    txtNoNetworkMessage.setText(context.getString(R.string.txt_no_network_message));
                }
            } else {
                // assigning image
                if (CommonConfig.timeoutImg != null) {
                    imgNoInternet.setImageDrawable(CommonConfig.timeoutImg);
                } else {
                    imgNoInternet.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_internet));
                }

                // assigning header text
                if (CommonConfig.timeoutTitle != null && !CommonConfig.timeoutTitle.isEmpty()) {
                    txtNoNetworkHeader.setText(CommonConfig.timeoutTitle);
                } else {
                    txtNoNetworkHeader.setText(context.getString(R.string.txt_connection_time_out));
                }

                // assigning message text
                if (CommonConfig.timeoutMessage != null && !CommonConfig.timeoutMessage.isEmpty()) {
                    txtNoNetworkMessage.setText(CommonConfig.timeoutMessage);
                } else {
                    txtNoNetworkMessage.setText(context.getString(R.string.txt_connection_time_out_message));
                }
            }

            lLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing while still offline, so the dialog stays up until
                    // connectivity returns.
                    if (Utility.isConnectingToInternet(context)) {

                        dialog.dismiss();

                        // After a one-second delay the retry either refetches the catalogue or
                        // resends the request, as chosen when the dialog was opened.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isGetAllApi) {
                                    getAllApi();
                                } else {
                                    makeApiCall();
                                }
                            }
                        }, 1000);
                    }
                }
            });

            // Not cancelable, so the back key cannot close it; a successful retry tap is the only
            // way out.
            dialog.setCancelable(false);
            // -1 is MATCH_PARENT for both width and height, making the dialog cover the whole
            // screen.
            dialog.getWindow().setLayout(-1, -1);

        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    interface ApiInterface {

        @GET
        Call<ResponseBody> makeGetRequest(@Url String URL, @HeaderMap Map<String, String> headers);

        @POST
        Call<ResponseBody> makePostRequest(@Url String URL, @Body RequestBody body, @HeaderMap Map<String, String> headers);

        @PUT
        Call<ResponseBody> makePutRequest(@Url String URL, @Body RequestBody body, @HeaderMap Map<String, String> headers);

        // Retrofit's @DELETE takes no body, so the JSON body needs the general form.
        @HTTP(method = "DELETE", hasBody = true)
        Call<ResponseBody> makeDeleteRequest(@Url String URL, @Body RequestBody body, @HeaderMap Map<String, String> headers);

        /**
         * Sends the JSON text as a part named fileParams alongside the file parts, with no header
         * map.
         */
        @Multipart
        @POST
        Call<ResponseBody> makePostRequestWithFile(@Url String URL, @Part("fileParams") RequestBody values, @Part List<MultipartBody.Part> files);

        /**
         * Each map entry becomes a form field, sent form-url-encoded with the caller's headers.
         */
        @FormUrlEncoded
        @POST
        Call<ResponseBody> makePostKeyValue(@Url String URL, @FieldMap Map<String, Object> fields, @HeaderMap Map<String, String> headers);
    }

    /**
     * convert object to map
     */
    public Map<String, Object> pojo2Map(Object object) {
        // Every public method whose name starts with "get", inherited ones included, is invoked
        // with no arguments; getUserName becomes the key "userName" by lower-casing the fourth
        // character and keeping the rest.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            Method[] methods = object.getClass().getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().indexOf("get") == 0) {
                    map.put(methods[i].getName().toLowerCase().substring(3,4) + methods[i].getName().substring(4),
                            methods[i].invoke(object));
                }
            }
        } catch (Throwable e) {

        }
        // Any failure ends the loop, and the entries collected so far are returned.
        return map;
    }
}
