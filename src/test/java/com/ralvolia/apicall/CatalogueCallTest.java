/*
 * Runs each scenario through both request classes, ApiCall and MyApiCall, by wrapping their
 * constructors in Caller lambdas; building an instance is what sends the request. A MockWebServer
 * on port 18089 answers by path from the answers map, with 404 for anything else, and CommonConfig
 * points the project id and URL prefix at it. The catalogue, JSON mapping request names to URL,
 * method and cache table, is fetched from the server, read back from storage, or set in memory
 * through catalogue(). Callback results are collected as ok: or fail: strings, and error messages
 * are read from the snackbar or dialog on the test activity.
 */
package com.ralvolia.apicall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.snackbar;
import static testsupport.Ui.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.util.CommonConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** L1 ApiCall and L2 MyApiCall: the catalogue, the call, the cache and the error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatalogueCallTest {
    /**
     * The constructor shape shared by both classes, so each scenario can run once per class.
     */
    interface Caller {
        void call(Context context, Object request, String callType, ApiCallback callback);
    }

    /**
     * An empty map is passed as the third argument in every call.
     */
    private static final Caller API_CALL = (c, r, t, cb) -> new ApiCall(c, r, new HashMap<>(), t, cb);
    private static final Caller MY_API_CALL = (c, r, t, cb) -> new MyApiCall(c, r, new HashMap<>(), t, cb);
    /**
     * A successful answer; success must hand this body to the callback unchanged.
     */
    private static final String BODY = "{\"statusCode\":200,\"statusMessage\":\"\",\"value\":1}";

    /**
     * The request whose fields become the query, body or form: the space in name shows the
     * encoding, a+b in a query, a%20b in the form body and unchanged in JSON.
     */
    public static class ItemReq {
        String name = "a b";
        int page = 2;

        public String getName() {
            return name;
        }
    }

    /**
     * Path to canned answer, filled before each call; paths not in it get 404.
     */
    private final Map<String, MockResponse> answers = new HashMap<>();
    /**
     * Callback outcomes in arrival order.
     */
    private final List<String> results = new ArrayList<>();
    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void success(String res) {
            results.add("ok:" + res);
        }

        @Override
        public void failure(String failureMsg) {
            results.add("fail:" + failureMsg);
        }
    };
    private MockWebServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main thread, as on a device
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath excludes the query, so /api/item answers every query sent to it.
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start(18089);
        CommonConfig.projectId = "p1";
        CommonConfig.WsPrefix = server.url("/api/").toString();
        // With no catalogue in memory, the next call must fetch it or read it from storage.
        ServiceManager.getInstance().setJsonObject(null);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static MockResponse answer(int code, String body) {
        return new MockResponse().setResponseCode(code).setBody(body);
    }

    private void catalogue(String method) throws Exception {
        // Sets an in-memory catalogue with one Item entry using the given method and no cache
        // table, so no catalogue request reaches the server and the next request taken is the item
        // call.
        ServiceManager.getInstance().setJsonObject(new JSONObject("{\"Item\":{\"URL\":\"item\",\"Method\":\"" + method + "\",\"DBTblName\":\"\"}}"));
    }

    private void fetchesCatalogueCachesAndReadsItBack(Caller caller) throws Exception {
        // The fetched entry names the table ItemTbl and a URL with its own query; the sent path
        // below shows that query replaced by the request's fields, old=1 becoming name=a+b&page=2.
        answers.put("/catalogue/p1", answer(200, "{\"Item\":{\"URL\":\"item?old=1\",\"Method\":\"GET\",\"DBTblName\":\"ItemTbl\"}}"));
        answers.put("/api/item", answer(200, BODY));
        caller.call(activity, new ItemReq(), "LIST_NORMAL_WS_CALL", callback);
        waitFor(() -> results.size() == 1);
        assertEquals("ok:" + BODY, results.get(0));
        // takeRequest returns requests in arrival order: the catalogue first, then the item call.
        assertEquals("/catalogue/p1", server.takeRequest().getPath());
        assertEquals("/api/item?name=a+b&page=2", server.takeRequest().getPath());

        // the list call type answers from the cache table next time
        caller.call(activity, new ItemReq(), "LIST_NORMAL_WS_CALL", callback);
        // Asserted without waiting: the list call is answered from ItemTbl right away, and the
        // request count stays at two.
        assertEquals("ok:" + BODY, results.get(1));
        assertEquals(2, server.getRequestCount());

        // a later start reads the stored catalogue instead of fetching it
        ServiceManager.getInstance().setJsonObject(null);
        caller.call(activity, new ItemReq(), "GENERAL_WS_CALL", callback);
        waitFor(() -> results.size() == 3);
        assertEquals("/api/item?name=a+b&page=2", server.takeRequest().getPath());
        // Three requests, not four: the catalogue was not fetched again, while the general call
        // type skipped the cache and reached the server.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void apiCallFetchesCatalogueCallsAndCaches() throws Exception {
        fetchesCatalogueCachesAndReadsItBack(API_CALL);
    }

    @Test
    public void myApiCallFetchesCatalogueCallsAndCaches() throws Exception {
        fetchesCatalogueCachesAndReadsItBack(MY_API_CALL);
    }

    private void sendsEachMethod(Caller caller, boolean apiCall) throws Exception {
        answers.put("/api/item", answer(200, BODY));
        // Each row holds the catalogue method, the HTTP method expected, the content-type prefix
        // and a body fragment; POSTKeyValue sends a form POST in which only the name pair is
        // checked.
        String[][] cases = {{"POST", "POST", "application/json", "{\"name\":\"a b\",\"page\":2}"},
                {"PUT", "PUT", "application/json", "{\"name\":\"a b\",\"page\":2}"},
                {"DELETE", "DELETE", "application/json", "{\"name\":\"a b\",\"page\":2}"},
                {"POSTKeyValue", "POST", "application/x-www-form-urlencoded", "name=a%20b"}};
        for (String[] c : cases) {
            catalogue(c[0]);
            caller.call(activity, new ItemReq(), "GENERAL_WS_CALL", callback);
            // takeRequest blocks until a request arrives, so no wait is needed before checking it.
            RecordedRequest request = server.takeRequest();
            assertEquals(c[1], request.getMethod());
            assertTrue(request.getHeader("Content-Type").startsWith(c[2]));
            assertTrue(request.getBody().readUtf8().contains(c[3]));
        }
        catalogue("POSTFileData");
        // POSTFileData uses the six-argument constructor with a map from file Uri to MIME type.
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file text".getBytes());
        Map<Uri, String> files = Collections.singletonMap(Uri.fromFile(file), "text/plain");
        if (apiCall) {
            new ApiCall(activity, new ItemReq(), new HashMap<>(), files, "GENERAL_WS_CALL", callback);
        } else {
            new MyApiCall(activity, new ItemReq(), new HashMap<>(), files, "GENERAL_WS_CALL", callback);
        }
        String body = server.takeRequest().getBody().readUtf8();
        // The file goes in a multipart part named photo0 with its file name, and the request's
        // fields as JSON in a part named fileParams.
        assertTrue(body.contains("name=\"photo0\"; filename=\"" + file.getName() + "\"") && body.contains("file text"));
        assertTrue(body.contains("name=\"fileParams\"") && body.contains("{\"name\":\"a b\",\"page\":2}"));
        // Five successes: four method cases plus the upload.
        waitFor(() -> results.size() == 5);
    }

    @Test
    public void apiCallSendsEachMethod() throws Exception {
        sendsEachMethod(API_CALL, true);
    }

    @Test
    public void myApiCallSendsEachMethod() throws Exception {
        sendsEachMethod(MY_API_CALL, false);
    }

    private void showsErrors(Caller caller, MockResponse conflict, MockResponse noData) throws Exception {
        // A 500 on the catalogue yields one request and then the unexpected-error snackbar.
        answers.put("/catalogue/p1", answer(500, ""));
        caller.call(activity, new ItemReq(), "GENERAL_WS_CALL", callback);
        waitFor(() -> server.getRequestCount() == 1);
        waitFor(() -> activity.getString(R.string.msg_unexpected_error).equals(snackbar(activity)));

        catalogue("GET");
        answers.put("/api/item", answer(400, "Key refused"));
        caller.call(activity, new ItemReq(), "GENERAL_WS_CALL", callback);
        // A 400 answer's body text is shown as the snackbar message.
        waitFor(() -> "Key refused".equals(snackbar(activity)));

        // a request the catalogue does not name is not sent
        caller.call(activity, new ArrayList<>(), "GENERAL_WS_CALL", callback);
        // Asserted without waiting, since an ArrayList request matches no catalogue entry and is
        // turned away before any network call.
        assertEquals(activity.getString(R.string.msg_unexpected_error), snackbar(activity));

        // Conflict differs by class: ApiCall gets statusCode 409 and statusMessage inside a 200
        // body, MyApiCall gets HTTP 208 with the message as the body; both must show Taken.
        answers.put("/api/item", conflict);
        caller.call(activity, new ItemReq(), "GENERAL_WS_CALL", callback);
        waitFor(() -> "Taken".equals(snackbar(activity)));

        // No data arrives as statusCode 404 in a body for ApiCall and as HTTP 404 for MyApiCall;
        // the list call shows the no-data message.
        answers.put("/api/item", noData);
        caller.call(activity, new ItemReq(), "LIST_NORMAL_WS_CALL", callback);
        waitFor(() -> activity.getString(R.string.msg_no_data_found).equals(snackbar(activity)));
        // None of the error cases reached the callback.
        assertTrue(results.isEmpty());

        // no internet: the full-screen dialog; a tap once connected sends the call
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so connectivity can be restored later in the test.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        answers.put("/api/item", answer(200, BODY));
        caller.call(activity, new ItemReq(), "GENERAL_WS_CALL", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.txt_no_network_header), ((TextView) dialog.findViewById(R.id.txtNoNetworkHeader)).getText().toString());
        dialog.findViewById(R.id.rlMain).performClick();
        // A tap while still offline keeps the dialog showing and sends nothing.
        assertTrue(dialog.isShowing());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Once the network is back, the same tap sends the call and the callback receives the
        // body.
        dialog.findViewById(R.id.rlMain).performClick();
        waitFor(() -> results.size() == 1);
        assertEquals("ok:" + BODY, results.get(0));
    }

    @Test
    public void apiCallShowsErrors() throws Exception {
        showsErrors(API_CALL, answer(200, "{\"statusCode\":409,\"statusMessage\":\"Taken\"}"), answer(200, "{\"statusCode\":404}"));
    }

    @Test
    public void myApiCallShowsErrors() throws Exception {
        showsErrors(MY_API_CALL, answer(208, "Taken"), answer(404, ""));
    }

    @Test
    public void backgroundCallShowsNothingWithoutInternet() throws Exception {
        // The catalogue is in memory, so neither class needs to fetch it before going offline.
        catalogue("GET");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MY_API_CALL.call(activity, new ItemReq(), "BACKGROUND_WS_CALL", callback);
        API_CALL.call(activity, new ItemReq(), "BACKGROUND_WS_CALL", callback);
        assertNull(ShadowDialog.getLatestDialog());
        // With no network, the background call type from both classes shows no dialog and sends no
        // request.
        assertEquals(0, server.getRequestCount());
    }
}
