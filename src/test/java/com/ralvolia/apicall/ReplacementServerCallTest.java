package com.ralvolia.apicall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.snackbar;
import static testsupport.Ui.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.elnerix.stub.YouTubeReplacementServer;
import com.elnerix.utils.AppConfig;
import com.google.gson.Gson;
import com.model.ChannelInfo.ChannelInfoReq;
import com.model.ChannelInfo.ChannelInfoRes;
import com.model.GetAllPlaylist.GetAllPlaylistReq;
import com.model.GetAllPlaylist.GetAllPlaylistRes;
import com.model.GetPlaylistVideos.GetPlaylistVideosReq;
import com.model.GetPlaylistVideos.GetPlaylistVideosRes;
import com.model.ListAllVideos.ListAllVideosReq;
import com.model.ListAllVideos.ListAllVideosRes;
import com.ralvolia.R;
import com.ralvolia.util.CommonConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** L3 CustomApiCall, and MyApiCall through the catalogue, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplacementServerCallTest {
    private YouTubeReplacementServer server;
    private AppCompatActivity activity;
    private String result;

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main thread, as on a device
        server = YouTubeReplacementServer.start();
        CommonConfig.WsPrefix = "http://127.0.0.1:18089/youtube/v3/";
        CommonConfig.projectId = "elnerix";
        ServiceManager.getInstance().setJsonObject(null);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void success(String res) {
            result = "ok:" + res;
        }

        @Override
        public void failure(String failureMsg) {
            result = "fail:" + failureMsg;
        }
    };

    private <T> T custom(Object req, Map<String, String> reqParams, String callType, Class<T> type) {
        result = null;
        new CustomApiCall(activity, req, reqParams, new HashMap<>(), callType, callback);
        waitFor(() -> result != null);
        assertTrue(result, result.startsWith("ok:"));
        return new Gson().fromJson(result.substring(3), type);
    }

    private <T> T custom(Object req, Class<T> type) {
        return custom(req, AppConfig.getReqParams(req), "LIST_LOAD_MORE_WS_CALL", type);
    }

    private static ListAllVideosReq videos(String pageToken) {
        ListAllVideosReq req = new ListAllVideosReq();
        req.setChannelId("YOUR_CHANNEL_ID");
        req.setKey("YOUR_YOUTUBE_API_KEY");
        req.setPart("snippet,id");
        req.setMaxResults("10");
        req.setOrder("date");
        req.setType("video");
        req.setPageToken(pageToken);
        return req;
    }

    @Test
    public void customApiCallPagesEachRoute() {
        ChannelInfoReq channel = new ChannelInfoReq();
        channel.setId("YOUR_CHANNEL_ID");
        channel.setKey("YOUR_YOUTUBE_API_KEY");
        channel.setPart("snippet,statistics,brandingSettings");
        assertEquals("25", custom(channel, ChannelInfoRes.class).getItems().get(0).getStatistics().getVideoCount());

        ListAllVideosRes first = custom(videos(""), ListAllVideosRes.class);
        assertEquals("Apple Pie", first.getItems().get(0).getSnippet().getTitle());
        ListAllVideosRes second = custom(videos(first.getNextPageToken()), ListAllVideosRes.class);
        ListAllVideosRes last = custom(videos(second.getNextPageToken()), ListAllVideosRes.class);
        assertEquals(10, second.getItems().size());
        assertEquals(5, last.getItems().size());
        assertNull(last.getNextPageToken());

        GetAllPlaylistReq playlists = new GetAllPlaylistReq();
        playlists.setChannelId("YOUR_CHANNEL_ID");
        playlists.setKey("YOUR_YOUTUBE_API_KEY");
        playlists.setMaxResults("2");
        GetAllPlaylistRes page = custom(playlists, GetAllPlaylistRes.class);
        assertEquals(22, page.getItems().get(0).getContentDetails().getItemCount());
        playlists.setPageToken(page.getNextPageToken());
        assertNull(custom(playlists, GetAllPlaylistRes.class).getNextPageToken());

        GetPlaylistVideosReq items = new GetPlaylistVideosReq();
        items.setPlaylistId("PL001");
        items.setKey("YOUR_YOUTUBE_API_KEY");
        items.setMaxResults("20");
        GetPlaylistVideosRes playlistPage = custom(items, GetPlaylistVideosRes.class);
        assertEquals(20, playlistPage.getItems().size());
        items.setPageToken(playlistPage.getNextPageToken());
        assertEquals(2, custom(items, GetPlaylistVideosRes.class).getItems().size());

        // a refused key, a failed call
        items.setKey("bad");
        new CustomApiCall(activity, items, AppConfig.getReqParams(items), new HashMap<>(), "LIST_LOAD_MORE_WS_CALL", callback);
        waitFor(() -> result.startsWith("fail:"));
        assertTrue(result.contains("API key not valid"));
        server.stop();
        result = null;
        new CustomApiCall(activity, items, AppConfig.getReqParams(items), new HashMap<>(), "GENERAL_WS_CALL", callback);
        waitFor(() -> result != null);
        assertTrue(result.startsWith("fail:"));
    }

    @Test
    public void customApiCallCachesAndWaitsForTheNetwork() {
        Map<String, String> cached = AppConfig.getReqParams(videos(""));
        cached.put("URL", "search?maxResults=3");
        cached.put("DBTblName", "Videos");
        String body = new Gson().toJson(custom(videos(""), cached, "LIST_NORMAL_WS_CALL", ListAllVideosRes.class));
        server.stop();
        assertEquals(body, new Gson().toJson(custom(videos(""), cached, "LIST_NORMAL_WS_CALL", ListAllVideosRes.class)));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        result = null;
        Dialog progress = ShadowDialog.getLatestDialog();
        new CustomApiCall(activity, videos(""), AppConfig.getReqParams(videos("")), new HashMap<>(), "BACKGROUND_WS_CALL", callback);
        assertSame(progress, ShadowDialog.getLatestDialog());
        new CustomApiCall(activity, videos(""), AppConfig.getReqParams(videos("")), new HashMap<>(), "GENERAL_WS_CALL", callback);
        TextView header = ShadowDialog.getLatestDialog().findViewById(R.id.txtNoNetworkHeader);
        assertEquals(activity.getString(R.string.txt_no_network_header), header.getText().toString());
        assertNull(result);
    }

    private <T> T my(Object req, Class<T> type) {
        result = null;
        new MyApiCall(activity, req, new HashMap<>(), "LIST_LOAD_MORE_WS_CALL", callback);
        waitFor(() -> result != null);
        return new Gson().fromJson(result.substring(3), type);
    }

    @Test
    public void myApiCallReachesTheRoutesThroughTheCatalogue() {
        ListAllVideosRes first = my(videos(""), ListAllVideosRes.class);
        assertEquals(10, first.getItems().size());
        assertEquals("Pumpkin Soup", my(videos(first.getNextPageToken()), ListAllVideosRes.class).getItems().get(0).getSnippet().getTitle());

        ChannelInfoReq channel = new ChannelInfoReq();
        channel.setId("YOUR_CHANNEL_ID");
        channel.setKey("YOUR_YOUTUBE_API_KEY");
        channel.setPart("snippet");
        assertEquals("Elnerix Kitchen", my(channel, ChannelInfoRes.class).getItems().get(0).getSnippet().getTitle());

        GetAllPlaylistReq playlists = new GetAllPlaylistReq();
        playlists.setChannelId("YOUR_CHANNEL_ID");
        playlists.setKey("YOUR_YOUTUBE_API_KEY");
        GetAllPlaylistRes page = my(playlists, GetAllPlaylistRes.class);
        assertEquals(3, page.getItems().size());
        assertNull(page.getNextPageToken());

        GetPlaylistVideosReq items = new GetPlaylistVideosReq();
        items.setPlaylistId("PL002");
        items.setKey("YOUR_YOUTUBE_API_KEY");
        items.setMaxResults("5");
        items.setPageToken(my(items, GetPlaylistVideosRes.class).getNextPageToken());
        assertEquals(1, my(items, GetPlaylistVideosRes.class).getItems().size());

        // the catalogue's DBTblName caches the channel: answered again with the server gone
        server.stop();
        assertEquals("Elnerix Kitchen", my(channel, ChannelInfoRes.class).getItems().get(0).getSnippet().getTitle());
    }

    @Test
    public void myApiCallShowsTheRefusalsOfKeyAndProject() {
        ListAllVideosReq refused = videos("");
        refused.setKey("bad");
        new MyApiCall(activity, refused, new HashMap<>(), "LIST_LOAD_MORE_WS_CALL", callback);
        waitFor(() -> String.valueOf(snackbar(activity)).contains("API key not valid"));

        CommonConfig.projectId = "unknown";
        ServiceManager.getInstance().setJsonObject(null);
        activity.deleteDatabase("ralvolia.db");
        new MyApiCall(activity, videos(""), new HashMap<>(), "LIST_LOAD_MORE_WS_CALL", callback);
        waitFor(() -> activity.getString(R.string.msg_unexpected_error).equals(snackbar(activity)));
        assertNull(result);
    }
}
