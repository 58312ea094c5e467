package com.elnerix.utils;

import android.content.Context;

import com.model.ChannelInfo.ChannelInfoReq;
import com.model.GetAllPlaylist.GetAllPlaylistReq;
import com.model.GetPlaylistVideos.GetPlaylistVideosReq;
import com.model.ListAllVideos.ListAllVideosReq;
import com.ralvolia.util.CommonConfig;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's settings for the helper library: the YouTube Data API base and each request's
 * endpoint, handed to CustomApiCall.
 */
public class AppConfig {
    public static final String YOUTUBE_API_BASE = "https://www.googleapis.com/youtube/v3/";

    private static final Map<Class<?>, String> ENDPOINTS = new HashMap<>();

    static {
        ENDPOINTS.put(ChannelInfoReq.class, "channels");
        ENDPOINTS.put(ListAllVideosReq.class, "search");
        ENDPOINTS.put(GetAllPlaylistReq.class, "playlists");
        ENDPOINTS.put(GetPlaylistVideosReq.class, "playlistItems");
    }

    public static void projectSetUp(Context context) {
        CommonConfig.WsPrefix = YOUTUBE_API_BASE;
    }

    /**
     * URL, Method and DBTblName of the request's endpoint. DBTblName is empty: paged lists must
     * not be answered from the response cache.
     */
    public static Map<String, String> getReqParams(Object request) {
        Map<String, String> params = new HashMap<>();
        params.put("URL", ENDPOINTS.get(request.getClass()));
        params.put("Method", "GET");
        params.put("DBTblName", "");
        return params;
    }

    public static Map<String, String> getAllHeader() {
        return new HashMap<>();
    }

    /**
     * A short count, e.g. 950 gives "950", 1500 gives "1.5K" and 2000000 gives "2M".
     */
    public static String format(long count) {
        String[] units = {"", "K", "M", "B", "T"};
        double value = count;
        int unit = 0;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value) + units[unit];
    }
}
