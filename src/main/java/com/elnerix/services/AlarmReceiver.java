/*
 * On each broadcast, asks the YouTube search endpoint for the channel's ten newest videos and
 * passes each result to addActivity. addActivity skips a video whose id already has a row in the
 * Activity table. Otherwise it inserts the video's id, title, description, publish date, time and
 * thumbnail URL, then posts a notification with MainActivity as its target class. A failed call is
 * ignored, so the next broadcast simply tries again.
 */
package com.elnerix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnerix.activities.MainActivity;
import com.elnerix.db.DBConfig;
import com.elnerix.utils.AppConfig;
import com.google.gson.Gson;
import com.model.ListAllVideos.ListAllVideosReq;
import com.model.ListAllVideos.ListAllVideosRes;
import com.ralvolia.apicall.ApiCallback;
import com.ralvolia.apicall.CustomApiCall;
import com.ralvolia.database.DatabaseHelper;
import com.ralvolia.notification.NotificationUtil;

import java.util.ArrayList;

/**
 * Repeated by YouTubeApp: asks for the channel's newest videos in the background and records each
 * one not yet in the Activity table, with a notification.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        ListAllVideosReq req = new ListAllVideosReq();
        req.setChannelId("YOUR_CHANNEL_ID");
        req.setKey("YOUR_YOUTUBE_API_KEY");
        req.setPart("snippet,id");
        // Only the first page of ten is read; if more than ten videos appear between two
        // broadcasts, the older ones are never recorded.
        req.setMaxResults("10");
        req.setOrder("date");
        req.setType("video");
        // AppConfig maps ListAllVideosReq to the search endpoint as a GET, with an empty DBTblName
        // so the answer comes fresh rather than from the cache.
        new CustomApiCall(context, req, AppConfig.getReqParams(req), AppConfig.getAllHeader(), "BACKGROUND_WS_CALL", new ApiCallback() {
            @Override
            public void success(String response) {
                ListAllVideosRes res = new Gson().fromJson(response, ListAllVideosRes.class);
                // items is null when the answer has no items field, and then nothing is recorded.
                if (res.getItems() != null) {
                    DatabaseHelper dbHelper = new DatabaseHelper(context);
                    for (ListAllVideosRes.Item item : res.getItems()) {
                        addActivity(context, dbHelper, item);
                    }
                }
            }

            @Override
            public void failure(String failureMsg) {
            }
        });
    }

    private void addActivity(Context context, DatabaseHelper dbHelper, ListAllVideosRes.Item item) {
        ArrayList<String> id = new ArrayList<>();
        id.add(item.getId().getVideoId());
        // The video id is the key: a later broadcast finds the existing row and stops here, so
        // each video is stored and notified once.
        if (dbHelper.rowExists(DBConfig.TblActivity, DBConfig.Column_activity_id + " = ? ", id)) {
            return;
        }
        ListAllVideosRes.Snippet snippet = item.getSnippet();
        // publishedAt is an ISO 8601 timestamp: the date goes to the date column, the time of day
        // to the time column.
        String publishedAt = snippet.getPublishedAt();
        // Prefers the medium thumbnail and falls back to the default size when medium is absent.
        ListAllVideosRes.Thumbnail thumb = snippet.getThumbnails().getMedium() != null ? snippet.getThumbnails().getMedium() : snippet.getThumbnails().getDefault();

        ArrayList<String> columns = new ArrayList<>();
        columns.add(DBConfig.Column_activity_id);
        columns.add(DBConfig.Column_activity_title);
        columns.add(DBConfig.Column_activity_desc);
        columns.add(DBConfig.Column_activity_date);
        columns.add(DBConfig.Column_activity_time);
        columns.add(DBConfig.Column_activity_thumb);
        ArrayList<String> values = new ArrayList<>();
        values.add(item.getId().getVideoId());
        values.add(snippet.getTitle());
        values.add(snippet.getDescription());
        // Characters 0 to 9 are the yyyy-MM-dd part and 11 to 18 the HH:mm:ss part, which skips
        // the T between them; a string shorter than 19 characters throws
        // StringIndexOutOfBoundsException.
        values.add(publishedAt.substring(0, 10));
        values.add(publishedAt.substring(11, 19));
        values.add(thumb.getUrl());
        // columns and values are parallel lists, so their orders must match entry for entry.
        dbHelper.insert(DBConfig.TblActivity, columns, values);

        // Posted only after the insert, so it comes once for each new video.
        NotificationUtil.showStandardNotification(context, MainActivity.class, snippet.getTitle(), snippet.getDescription());
    }
}
