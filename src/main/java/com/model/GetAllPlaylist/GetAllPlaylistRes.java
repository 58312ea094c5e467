/*
 * Gson target for one page of the channel's playlists. nextPageToken is null on the last page;
 * passing it as the pageToken of GetAllPlaylistReq fetches the next page.
 */
package com.model.GetAllPlaylist;

import com.model.ListAllVideos.ListAllVideosRes.Snippet;

import java.util.List;

/**
 * Answer of the channel's playlists.
 */
public class GetAllPlaylistRes {
    private String nextPageToken;
    private List<Item> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private String id;
        private Snippet snippet;
        private ContentDetails contentDetails;

        public String getId() {
            return id;
        }

        public Snippet getSnippet() {
            return snippet;
        }

        public ContentDetails getContentDetails() {
            return contentDetails;
        }
    }

    public static class ContentDetails {
        /**
         * An int, unlike the string counts elsewhere; it is 0 when the field is missing.
         */
        private int itemCount;

        public int getItemCount() {
            return itemCount;
        }
    }
}
