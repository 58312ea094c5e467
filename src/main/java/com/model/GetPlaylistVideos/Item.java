/*
 * One playlistItems entry: a Snippet with the title and thumbnails, and in contentDetails the id
 * of the video it points to.
 */
package com.model.GetPlaylistVideos;

import com.model.ListAllVideos.ListAllVideosRes.Snippet;

/**
 * One video of a playlist.
 */
public class Item {
    private Snippet snippet;
    private ContentDetails contentDetails;

    public Snippet getSnippet() {
        return snippet;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public static class ContentDetails {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
