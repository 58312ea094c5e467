/*
 * Runs REST calls described by an API catalog from the server: the request object's class name
 * picks a catalog entry that gives the URL, HTTP method and cache table name. The catalog JSON is
 * kept in the ServiceManager singleton. If it is not loaded yet, getAllApi fetches it from the
 * network or APIFromDB reads it from the local API table. getReqParams then resolves the entry,
 * and makeServiceCall either answers from the per-table response cache or sends the request
 * through Retrofit. Call-type strings set four flags that control the progress dialog, caching,
 * success messages and no-data handling; connectivity and timeout problems open a full-screen
 * retry dialog.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolia.Bean.CommonRes;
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
 * Each instance performs one call, started from its constructor, so building the object is what
 * sends the request.
 */
public class ApiCall {
    private String TAG = "ApiCall";
    /**
     * Headers added to each Retrofit request except the multipart file upload, which passes none.
     */
    private Map<String, String> getAllHeader;
    /**
     * Request object: Gson turns it into the JSON body, the query string or the form fields, and
     * its class name selects the catalog entry.
     */
    private Object requestBody;
    /**
     * url, methodType and dbTblName are filled by getReqParams from the catalog entry; methodType
     * stays null until then, and makeServiceCall sends nothing while it is null.
     */
    private String url;
    private String methodType;
    private String dbTblName;
    private ApiCallback apiCallback;
    /**
     * Besides setting the flags, the value BACKGROUND_WS_CALL suppresses every snackbar and both
     * retry dialogs shown from makeApiCall, but not the no-internet dialog raised while fetching
     * the catalog.
     */
    private String serviceCallType = "";
    DatabaseHelper dbHelper;
    private Context context;
    /**
     * The pending Retrofit call, replaced each time makeApiCall sends.
     */
    private Call<ResponseBody> apicall;
    private Retrofit retrofit;
    private Dialog dialog;
    private CustomDialog customDialog;
    /**
     * Set together by assignBoolFlags: progress dialog, reading and writing the response cache in
     * TBL_NAME, success-message snackbar, and no-data marking on envelope status 404.
     */
    private boolean isLoadingNeeded, isLocalDBNeeded, isMessageNeeded, isNODataFoundNeeded;

    /**
     * files and fileWithJsonBody are built only by makeWsCallWithFileJson and used only for the
     * POSTFileData method type.
     */
    private List<MultipartBody.Part> files;
    private RequestBody fileWithJsonBody;
    private WeakReference<Activity> weakActivity;
    /**
     * Maps each local file Uri to its MIME type string.
     */
    private Map<Uri, String> lstFileUri;

    public ApiCall(Context context, Object objRequest, Map<String, String> getAllHeader, String serviceCallType, ApiCallback apiCallback) {
        this.context = context;
        this.requestBody = objRequest;
        this.getAllHeader = getAllHeader;

        // Flags are set before dispatch because makeServiceCall reads isLocalDBNeeded at once when
        // the catalog is already loaded.
        manageBoolFlags(serviceCallType);

        this.apiCallback = apiCallback;
        this.serviceCallType = serviceCallType;

        dbHelper = new DatabaseHelper(context);
        // With the catalog in memory the call goes out now. Otherwise debug mode always refetches
        // the catalog, and outside debug a stored copy is used first, with the network used only
        // when none is stored. Each path ends in getReqParams followed by makeServiceCall.
        if (ServiceManager.getInstance().getJsonObject() != null) {
            getReqParams(objRequest);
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
     * Multipart variant: the file parts are built first, then the same catalog dispatch as the
     * other constructor runs.
     */
    public ApiCall(Context context, Object objRequest, Map<String, String> getAllHeader, Map<Uri, String> lstFileUri, String serviceCallType, ApiCallback apiCallback) {
        this.context = context;
        this.requestBody = objRequest;
        this.getAllHeader = getAllHeader;
        this.serviceCallType = serviceCallType;

        manageBoolFlags(serviceCallType);

        this.apiCallback = apiCallback;
        this.lstFileUri = lstFileUri;
        makeWsCallWithFileJson();
    }

    /**
     * Creates one form part per file, named photo0, photo1 and so on in the map's iteration order,
     * so two files give photo0 and photo1. The request object becomes a JSON part that is later
     * sent under fileParams.
     */
    private void makeWsCallWithFileJson() {
        files = new ArrayList<>();
        int fileCount = 0;
        for (Uri fileUri : lstFileUri.keySet()) {
            File file = new File(fileUri.getPath());
            RequestBody requestFile
                    = RequestBody.create(MediaType.parse(lstFileUri.get(fileUri)), file);
            MultipartBody.Part fileToUpload;
            fileToUpload = MultipartBody.Part.createFormData(String.format(Locale.ENGLISH, "photo%d", fileCount), file.getName(), requestFile);
            files.add(fileToUpload);
            fileCount++;
        }

        String jsonString = new Gson().toJson(requestBody);
        // MultipartBody.FORM becomes this part's content type, so the JSON text is sent with media
        // type multipart/form-data.
        fileWithJsonBody = RequestBody.create(MultipartBody.FORM, jsonString);

        // dbHelper is created here because this constructor path does not set it before dispatch.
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
     * Maps the call type to flags in the order loading, local DB, message, no-data; for example
     * LIST_LOAD_MORE_WS_CALL gives no progress dialog but uses the cache. Matching ignores case,
     * and an unrecognised type leaves all four flags false.
     */
    private void manageBoolFlags(String serviceCallType) {
        if (serviceCallType.equalsIgnoreCase("LIST_NORMAL_WS_CALL")) {
            assignBoolFlags(true, true, false, true);
        } else if (serviceCallType.equalsIgnoreCase("LIST_LOAD_MORE_WS_CALL") || serviceCallType.equalsIgnoreCase("PULL_TO_REFRESH_WS_CALL")) {
            assignBoolFlags(false, true, false, true);
        } else if (serviceCallType.equalsIgnoreCase("SEARCH_NORMAL_WS_CALL")) {
            assignBoolFlags(true, false, false, true);
        } else if (serviceCallType.equalsIgnoreCase("GENERAL_WS_CALL_WITH_MSG")) {
            assignBoolFlags(true, false, true, false);
        } else if (serviceCallType.equalsIgnoreCase("GENERAL_WS_CALL")) {
            assignBoolFlags(true, false, false, false);
        } else if (serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
            assignBoolFlags(false, true, false, false);
        }
    }

    private void assignBoolFlags(boolean isLoadingNeeded, boolean isLocalDBNeeded, boolean isMessageNeeded, boolean isNODataFoundNeeded) {
        this.isLoadingNeeded = isLoadingNeeded;
        this.isLocalDBNeeded = isLocalDBNeeded;
        this.isMessageNeeded = isMessageNeeded;
        this.isNODataFoundNeeded = isNODataFoundNeeded;

    }

    /**
     * Downloads the catalog from resource get_all_Api_URL with CommonConfig.projectId appended. On
     * HTTP 200 it stores the parsed JSON in the singleton and continues this call. It saves the
     * raw text through createAPIDb only outside debug mode, so debug runs never read a stored
     * catalog.
     */
    private void getAllApi() {
        if (Utility.isConnectingToInternet(context)) {
            new HttpRequestTask(new HttpRequest(context.getString(R.string.get_all_Api_URL) + CommonConfig.projectId),
                    new HttpRequest.Handler() {
                        @Override
                        public void response(HttpResponse response) {
                            if (response.code == 200) {
                                JSONObject json_data;
                                try {
                                    json_data = new JSONObject(response.body);

                                    ServiceManager.getInstance().setJsonObject(json_data);
                                    getReqParams(requestBody);
                                    makeServiceCall();

                                    if (!Utility.getDebugFlag(context)) {
                                        createAPIDb(response.body);
                                    }
                                } catch (JSONException e) {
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
            // Offline: the dialog is built with isFromGetAllApi true, so a tap reruns the catalog
            // fetch rather than the request.
            showDialog(true, true);
        }
    }

    /**
     * With caching on and a non-empty table name, a stored response for that name is returned
     * through success with no network traffic; in every other case makeApiCall sends the request.
     */
    private void makeServiceCall() {
        if (methodType == null) {
            return;
        }
        if (isLocalDBNeeded) {
            if (!dbTblName.isEmpty()) {
                String where = "tblName = ? ";
                List<String> whereArgs = new ArrayList<>();
                whereArgs.add(dbTblName);
                if (!dbTblName.isEmpty() && dbHelper.rowExists(MySQLiteHelper.TBL_NAME, where, whereArgs)) {

                    List<String> lstProjects = new ArrayList<>();
                    lstProjects.add("dataJSON");

                    Cursor cursor = dbHelper.getWhere(MySQLiteHelper.TBL_NAME, lstProjects, where, whereArgs, null);

                    // Reads the cursor's current row after rowExists has reported a matching row
                    // for this table name.
                    String detailJSON = cursor.getString(cursor.getColumnIndex("dataJSON"));
                    apiCallback.success(detailJSON);

                    cursor.close();
                } else {
                    makeApiCall();
                }
            } else {
                makeApiCall();
            }
        } else {
            makeApiCall();
        }
    }

    /**
     * Chooses the Retrofit method from methodType, ignoring case; every JSON body is the Gson form
     * of requestBody. When the send starts offline, the no-internet dialog replaces it.
     */
    private void makeApiCall() {
        if (Utility.isConnectingToInternet(context)) {
            // A new CustomDialog is made for each attempt and kept in a field, because the
            // callback must dismiss the same instance.
            customDialog = new CustomDialog();
            if (isLoadingNeeded) {
                customDialog.displayProgress(context);
            }

            if (methodType.equalsIgnoreCase("GET")) {
                // GET sends no body: the request object becomes JSON, then
                // CommonConfig.getQueryString turns it into a query string that is appended to the
                // catalog URL.
                String q = new Gson().toJson(requestBody);
                String quName = CommonConfig.getQueryString(q);
                apicall = getClient(CommonConfig.WsPrefix).create(ApiCall.ApiInterface.class).makeGetRequest(url + quName, getAllHeader);
            } else if (methodType.equalsIgnoreCase("POST")) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(requestBody));
                apicall = getClient(CommonConfig.WsPrefix).create(ApiCall.ApiInterface.class).makePostRequest(url, body, getAllHeader);
            } else if (methodType.equalsIgnoreCase("PUT")) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(requestBody));

                apicall = getClient(CommonConfig.WsPrefix).create(ApiCall.ApiInterface.class).makePutRequest(url, body, getAllHeader);
            } else if (methodType.equalsIgnoreCase("DELETE")) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(requestBody));

                apicall = getClient(CommonConfig.WsPrefix).create(ApiCall.ApiInterface.class).makeDeleteRequest(url, body, getAllHeader);
            } else if (methodType.equalsIgnoreCase("POSTFileData")) {
                // Sends the JSON part and the file parts built by the file constructor; no headers
                // go on this route.
                apicall = getClient(CommonConfig.WsPrefix).create(ApiCall.ApiInterface.class).makePostRequestWithFile(url, fileWithJsonBody, files);
            } else if (methodType.equalsIgnoreCase("POSTKeyValue")) {
                // Form-encoded POST: pojo2Map turns the request object's getters into the form
                // fields.
                apicall = getClient(CommonConfig.WsPrefix).create(CustomApiCall.ApiInterface.class).makePostKeyValue(url, pojo2Map(requestBody), getAllHeader);
            }

            apicall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isLoadingNeeded) {
                        customDialog.dismissProgress(context);
                    }
                    try {
                        String webCallData;
                        // Only HTTP 200 bodies are parsed as the JSON envelope; any other code
                        // passes the raw error body and the code to handleSuccessBlock.
                        if (response.code() == 200) {
                            webCallData = new String(response.body().bytes());
                            handleSuccess200StatusCode(webCallData);
                        } else {
                            webCallData = response.errorBody().string();
                            handleSuccessBlock(webCallData, response.code());
                        }
                        // If handling throws, the exception is printed and this log is skipped.
                        printServiceData(webCallData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isLoadingNeeded) {
                        customDialog.dismissProgress(context);
                    }
                    // Only an exception whose class is exactly SocketTimeoutException counts as a
                    // timeout; it opens the retry dialog, which resends through makeApiCall. Any
                    // other failure shows a snackbar, with the exception's message in debug mode
                    // and the generic error otherwise.
                    if (t.getClass() == SocketTimeoutException.class) {
                        if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                            showDialog(false, false);
                        }
                    } else {
                        if (Utility.getDebugFlag(context)) {
                            if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                                MySanckbar.showSnackBar(context, (t.getMessage() == null || t.getMessage().isEmpty() ? context.getString(R.string.msg_unexpected_error) : t.getMessage()), "FAILURE_TOP");
                            }
                        } else {
                            if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                                MySanckbar.showSnackBar(context, context.getString(R.string.msg_unexpected_error), "FAILURE_TOP");
                            }
                        }
                    }

                    printServiceData(t.getMessage());
                }
            });
        } else {
            // Offline at send time: the no-internet dialog reruns makeApiCall once the user taps
            // while a connection exists.
            if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                showDialog(true, false);
            }
        }
    }

    /**
     * Handles HTTP codes other than 200. 401, 400 and 405 fall through to 408, so all four show
     * the error body, or the generic message when it is empty. Any other code is ignored and no
     * callback runs.
     */
    private void handleSuccessBlock(String webCallData, int statusCode) {
        switch (statusCode) {
            case 401: {

            }
            case 400: {
            }
            case 405: {
            }
            case 408: {
                if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                    MySanckbar.showSnackBar(context, (webCallData.isEmpty() ? context.getString(R.string.msg_unexpected_error) : webCallData), "FAILURE_TOP");
                }
            }
        }
    }

    /**
     * Decides by the statusCode inside the body, which can differ from the HTTP 200. For envelope
     * 200, with caching on and a table name, it stores the raw text, shows the status message when
     * asked, then calls success with the raw text.
     */
    private void handleSuccess200StatusCode(String webCallData) {
        CommonRes res = new Gson().fromJson(webCallData, CommonRes.class);

        switch (res.getStatusCode()) {
            case 200: {
                if (isLocalDBNeeded) {
                    if (!dbTblName.isEmpty()) {
                        List<String> lstValue = new ArrayList<>();
                        lstValue.add("tblName");
                        lstValue.add("dataJSON");
                        lstValue.add("updatedDate");

                        List<String> lstData = new ArrayList<>();
                        lstData.add(dbTblName);
                        lstData.add(webCallData);

                        String delWhere = "tblName = ? ";
                        List<String> delWhereArgs = new ArrayList<>();
                        delWhereArgs.add(dbTblName);

                        // Deleting before inserting leaves a single stored response for this table
                        // name, which makeServiceCall reads back on later cached calls.
                        dbHelper.delete(MySQLiteHelper.TBL_NAME, delWhere, delWhereArgs);
                        dbHelper.insert(MySQLiteHelper.TBL_NAME, lstValue, lstData);
                    }
                }
                if (isMessageNeeded) {
                    if (!res.getStatusMessage().isEmpty() && !serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                        MySanckbar.showSnackBar(context, res.getStatusMessage(), "SUCCESS_TOP");
                    }
                }
                apiCallback.success(webCallData);
            }
            break;
            // Envelope 404 does not call success; it marks no-data only when isNODataFoundNeeded
            // is set.
            case 404: {
                if (isNODataFoundNeeded) {
                    CommonConfig.setNoDataFound(context);
                }
            }
            break;
            // 208 and 406 fall through into 409, so all three show the envelope message, or the
            // generic error when it is empty; other envelope codes do nothing.
            case 208:
            case 406: {
            }
            case 409: {
                if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                    MySanckbar.showSnackBar(context, (res.getStatusMessage().isEmpty() ? context.getString(R.string.msg_unexpected_error) : res.getStatusMessage()), "FAILURE_TOP");
                }
            }
            break;
        }
    }


    /**
     * Any non-null cursor from the API table counts as a stored catalog, and it is closed at once
     * because only its presence matters here.
     */
    private boolean isDataExists() {
        String where = null;
        List<String> lstWhereValue = null;
        Cursor cursor = dbHelper.getWhere(MySQLiteHelper.TBL_NAME_API, null, where, lstWhereValue, null);
        if (cursor != null) {
            cursor.close();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Clears the whole API table with a null where clause, then stores the catalog as one row:
     * className is APIData and the APIData column holds the raw response text, the column
     * APIFromDB reads back.
     */
    private void createAPIDb(String response) {
        String where = null;
        List<String> lstWhereValue = null;
        dbHelper.delete(MySQLiteHelper.TBL_NAME_API, where, lstWhereValue);

        List<String> lstKey = new ArrayList<>();
        lstKey.add("className");
        lstKey.add("APIData");

        List<String> lstValue = new ArrayList<>();
        lstValue.add("APIData");
        lstValue.add(response);

        dbHelper.insert(MySQLiteHelper.TBL_NAME_API, lstKey, lstValue);
    }


    /**
     * Loads the stored catalog into the singleton and continues the call; the cursor is closed
     * after its value is read and before parsing. Bad JSON is printed and the call goes no
     * further.
     */
    private void APIFromDB() {
        String where = null;
        List<String> lstWhereValue = null;
        Cursor cursor = dbHelper.getWhere(MySQLiteHelper.TBL_NAME_API, null, where, lstWhereValue, null);

        if (cursor != null) {
            JSONObject json_data;
            try {
                String APIData = cursor.getString(cursor.getColumnIndex("APIData"));
                cursor.close();
                json_data = new JSONObject(APIData);
                ServiceManager.getInstance().setJsonObject(json_data);
                getReqParams(requestBody);
                makeServiceCall();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Looks up the entry under the request's simple class name with every "Req" removed, so
     * LoginReq becomes Login. The URL keeps only the part before the first '?', so
     * user/list?page=1 becomes user/list.
     */
    public void getReqParams(Object req) {
        String className = req.getClass().getSimpleName();
        className = className.replace("Req", "");

        JSONObject json_data;
        json_data = ServiceManager.getInstance().getJsonObject();

        try {
            // getJSONObject throws when the class key is missing from the catalog, which leads to
            // the catch below.
            JSONObject jsonAPI = json_data.getJSONObject(className);

            String Url = jsonAPI.getString("URL");
            if (Url.contains("?")) {
                int url_end = Url.indexOf('?');
                url = Url.substring(0, url_end);
            } else {
                url = jsonAPI.getString("URL");
            }
            dbTblName = jsonAPI.getString("DBTblName");
            methodType = jsonAPI.getString("Method");

        } catch (Exception e) {
            // On a missing key or entry, fields already set stay unchanged, and any not reached
            // keep their previous values. With no Method, makeServiceCall sends nothing, and the
            // user is told.
            e.printStackTrace();
            if (!serviceCallType.equalsIgnoreCase("BACKGROUND_WS_CALL")) {
                MySanckbar.showSnackBar(context, context.getString(R.string.msg_unexpected_error), "FAILURE_TOP");
            }
        }
    }


    interface ApiInterface {
        @GET
        Call<ResponseBody> makeGetRequest(@Url String URL, @HeaderMap Map<String, String> headerMap);

        @POST
        Call<ResponseBody> makePostRequest(@Url String URL, @Body RequestBody body, @HeaderMap Map<String, String> headerMap);

        @PUT
        Call<ResponseBody> makePutRequest(@Url String URL, @Body RequestBody body, @HeaderMap Map<String, String> headerMap);

        // Retrofit's @DELETE takes no body, so the JSON body needs the general form.
        @HTTP(method = "DELETE", hasBody = true)
        Call<ResponseBody> makeDeleteRequest(@Url String URL, @Body RequestBody body, @HeaderMap Map<String, String> headerMap);

        /**
         * The JSON travels in a part named fileParams, and each file part carries the name it was
         * given by createFormData.
         */
        @Multipart
        @POST
        Call<ResponseBody> makePostRequestWithFile(@Url String URL, @Part("fileParams") RequestBody fileWithJsonBody, @Part List<MultipartBody.Part> files);

        /**
         * Each pojo2Map entry becomes one url-encoded form field.
         */
        @FormUrlEncoded
        @POST
        Call<ResponseBody> makePostKeyValue(@Url String URL, @FieldMap Map<String, Object> Data, @HeaderMap Map<String, String> headerMap);
    }

    /**
     * Builds a new OkHttp client with 60-second connect, read and write timeouts and a new
     * Retrofit instance for WsPrefix on each call, and keeps the instance in the retrofit field.
     * Retrofit rejects a base URL that does not end in a slash.
     */
    private Retrofit getClient(String WsPrefix) {
        OkHttpClient okClient = new OkHttpClient();
        OkHttpClient newClient = okClient.newBuilder().
                connectTimeout(60L, TimeUnit.SECONDS).
                readTimeout(60L, TimeUnit.SECONDS).
                writeTimeout(60L, TimeUnit.SECONDS).
                build();
        retrofit = new Retrofit.Builder()
                .baseUrl(WsPrefix)
                .client(newClient)
                .build();
        return retrofit;
    }

    /**
     * Runs only in debug mode. Logs the full URL (with the query string for GET), the method, the
     * headers as key:value pairs joined by '|', and the request and response as Gson JSON; any
     * error while logging is printed and ignored.
     */
    private void printServiceData(Object webCallData) {
        if (Utility.getDebugFlag(context)) {
            try {
                if (methodType.equalsIgnoreCase("GET")) {
                    String q = new Gson().toJson(requestBody);
                    String quName = CommonConfig.getQueryString(q);
                    PrintLog.Log(context, TAG, "makeApiCall", "WS call req Url :=> " + CommonConfig.WsPrefix + url + quName, Log.ERROR);
                } else {
                    PrintLog.Log(context, TAG, "makeApiCall", "WS call req Url :=> " + CommonConfig.WsPrefix + url, Log.ERROR);
                }
                PrintLog.Log(context, TAG, "makeApiCall", "WS call req Method :=> " + methodType, Log.ERROR);
                String header = "\n";
                for (Map.Entry<String, String> entry : getAllHeader.entrySet()) {
                    header = header + entry.getKey() + ":" + entry.getValue() + "|";
                }
                PrintLog.Log(context, TAG, "makeApiCall", "WS call Header:=> " + header, Log.ERROR);
                PrintLog.Log(context, TAG, "makeApiCall", "WS call req Param :=> " + new Gson().toJson(requestBody), Log.ERROR);
                PrintLog.Log(context, TAG, "makeApiCall", "WS call res Param :=> " + new Gson().toJson(webCallData), Log.ERROR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the given text to the service in resource tiny_URL. On HTTP 200 it logs a debug link
     * built from the returned body, and when offline it does nothing.
     */
    private void makeTinyUrl(String URL) {
        if (Utility.isConnectingToInternet(context)) {
            new HttpRequestTask(new HttpRequest(context.getString(R.string.tiny_URL) + URL),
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

    //region ============  SHOW DIALOG  ============


    public void showDialog(boolean isNoInternet, boolean isFromGetAllApi) {
        // The context must be an Activity, or the cast throws; nothing is shown once the activity
        // is finishing.
        weakActivity = new WeakReference<>((Activity) context);
        if (weakActivity.get() == null || weakActivity.get().isFinishing()) {
            return;
        }

        // The dialog is built once for each ApiCall, so its image, texts and retry target come
        // from the first call's arguments; later calls only dismiss it if it is showing and show
        // it again.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.AppThemeLib);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.internet_connection);
            RelativeLayout rlMain = dialog.findViewById(R.id.rlMain);

            ImageView imgNoInternet = dialog.findViewById(R.id.imgNoInternet);
            TextView txtNoNetworkHeader = dialog.findViewById(R.id.txtNoNetworkHeader);
            TextView txtNoNetworkMessage = dialog.findViewById(R.id.txtNoNetworkMessage);

            // Image, title and message from CommonConfig are used when set and non-empty;
            // otherwise the no-internet or timeout resources are used.
            if (isNoInternet) {
                if (CommonConfig.NoInternetImg != null) {
                    imgNoInternet.setImageDrawable(CommonConfig.NoInternetImg);
                } else {
                    imgNoInternet.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_internet));
                }

                if (CommonConfig.NoInternetTitle != null && !CommonConfig.NoInternetTitle.isEmpty()) {
                    txtNoNetworkHeader.setText(CommonConfig.NoInternetTitle);
                } else {
                    txtNoNetworkHeader.setText(context.getString(R.string.txt_no_network_header));
                }

                if (CommonConfig.NoInternetMessage != null && !CommonConfig.NoInternetMessage.isEmpty()) {
                    txtNoNetworkMessage.setText(CommonConfig.NoInternetMessage);
                } else {
                    txtNoNetworkMessage.setText(context.getString(R.string.txt_no_network_message));
                }
            } else {
                if (CommonConfig.timeoutImg != null) {
                    imgNoInternet.setImageDrawable(CommonConfig.timeoutImg);
                } else {
                    imgNoInternet.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_internet));
                }

                if (CommonConfig.timeoutTitle != null && !CommonConfig.timeoutTitle.isEmpty()) {
                    txtNoNetworkHeader.setText(CommonConfig.timeoutTitle);
                } else {
                    txtNoNetworkHeader.setText(context.getString(R.string.txt_connection_time_out));
                }

                if (CommonConfig.timeoutMessage != null && !CommonConfig.timeoutMessage.isEmpty()) {
                    txtNoNetworkMessage.setText(CommonConfig.timeoutMessage);
                } else {
                    txtNoNetworkMessage.setText(context.getString(R.string.txt_connection_time_out_message));
                }
            }

            // A tap retries only when a connection exists: the dialog closes, and one second later
            // either the catalog fetch or the request runs again, depending on isFromGetAllApi.
            // Without a connection the tap does nothing.
            rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (Utility.isConnectingToInternet(context)) {
                        dialog.dismiss();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFromGetAllApi) {
                                    getAllApi();
                                } else {
                                    makeApiCall();
                                }
                            }
                        }, 1000);
                    }
                }
            });

            // Not cancelable, so the back key does not close it; only a tap while a connection
            // exists dismisses it.
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds a map from the object's public methods whose names start with get. The key is the
     * rest of the name with its first letter lowercased and the value is the method's result, so
     * getUserName gives userName and getClass inherited from Object gives class.
     */
    public Map<String, Object> pojo2Map(Object o) {
        Method[] methods;
        Map<String, Object> map = new HashMap<>();
        try {
            methods = o.getClass().getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().indexOf("get") == 0) {
                    map.put(methods[i].getName().toLowerCase().substring(3, 4) + methods[i].getName().substring(4), methods[i].invoke(o));
                }
            }
        } catch (Throwable t) {
            // getters that fail are skipped; the map collected so far is returned
        }

        return map;
    }
}
