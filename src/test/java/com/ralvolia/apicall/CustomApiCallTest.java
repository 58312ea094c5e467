/*
 * CustomApiCall is run against a local replacement server to check two of its own paths: its
 * response cache and its no-internet dialog. A listing is fetched with a DBTblName in the request
 * params. The server is then stopped, and a second call with the same map must return the
 * identical body, which it can only get from the cache filled by the first call. Next the active
 * network is cleared, and a new call must show the no-network dialog without calling back. The
 * shared result field links the callback to call() and to the final assertion.
 */
package com.ralvolia.apicall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.waitFor;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.elnerix.stub.YouTubeReplacementServer;
import com.elnerix.utils.AppConfig;
import com.model.ListAllVideos.ListAllVideosReq;
import com.ralvolia.R;
import com.ralvolia.util.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** L3 CustomApiCall's own branches: the response cache of a DBTblName, and the no-internet dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomApiCallTest {
    /**
     * Set only by the callback; null means no answer has come yet, which is what call() waits on
     * and what the last assertion checks.
     */
    private String result;

    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void success(String res) {
            result = res;
        }

        @Override
        public void failure(String failureMsg) {
            // The "fail:" prefix keeps a failure apart from a real body, so a failed fetch shows
            // up as the message of the first assertTrue instead of passing silently.
            result = "fail:" + failureMsg;
        }
    };

    /**
     * Result is cleared first so an answer left from an earlier call can't end the wait. Only the
     * constructor is invoked, so building the object is what starts the request. waitFor then runs
     * the main looper until the callback fires, or fails after 15 s.
     */
    private String call(AppCompatActivity activity, ListAllVideosReq req, Map<String, String> reqParams) {
        result = null;
        new CustomApiCall(activity, req, reqParams, new HashMap<>(), "LIST_NORMAL_WS_CALL", callback);
        waitFor(() -> result != null);
        return result;
    }

    @Test
    public void answersFromItsCacheAndShowsTheNoInternetDialog() throws Exception {
        System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main thread, as on a device
        YouTubeReplacementServer server = YouTubeReplacementServer.start();
        // The request base must point at the local server before the first CustomApiCall is built.
        CommonConfig.WsPrefix = "http://127.0.0.1:18089/youtube/v3/";
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListAllVideosReq req = new ListAllVideosReq();
        req.setChannelId("YOUR_CHANNEL_ID");
        req.setKey("YOUR_YOUTUBE_API_KEY");
        req.setMaxResults("3");
        // Both calls below get this same map, so both carry DBTblName "Videos" and share one cache
        // entry.
        Map<String, String> cached = AppConfig.getReqParams(req);
        cached.put("DBTblName", "Videos");

        String body = call(activity, req, cached);
        assertTrue(body, body.contains("youtube#searchListResponse"));
        server.stop();
        // No server is listening now, so an equal body proves the answer came from the cache.
        assertEquals(body, call(activity, req, cached));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next call takes the no-internet branch.
        shadowOf(cm).setActiveNetworkInfo(null);
        result = null;
        // There is no waitFor here: the dialog is read straight after construction, so it is shown
        // during construction on the main thread.
        new CustomApiCall(activity, req, AppConfig.getReqParams(req), new HashMap<>(), "GENERAL_WS_CALL", callback);
        TextView header = ShadowDialog.getLatestDialog().findViewById(R.id.txtNoNetworkHeader);
        assertEquals(activity.getString(R.string.txt_no_network_header), header.getText().toString());
        // Still null: the no-internet branch calls neither success nor failure.
        assertNull(result);
    }
}
