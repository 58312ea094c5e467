package com.model.GetPlaylistVideos;

import java.util.List;

/**
 * Answer of one page of a playlist's videos.
 */
public class GetPlaylistVideosRes {
    private String nextPageToken;
    private List<Item> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Item> getItems() {
        return items;
    }
}
