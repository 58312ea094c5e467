/*
 * Gson target for one page of the search answer: nextPageToken and a list of items. Each item is
 * an Id holding the videoId and a Snippet with the publish time, title, description and
 * thumbnails. Any field missing from the JSON is left null.
 */
package com.model.ListAllVideos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the channel's video search. Its Snippet, Thumbnails and Thumbnail shapes are shared by
 * the other answers.
 */
public class ListAllVideosRes {
    private String nextPageToken;
    private List<Item> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        /**
         * An object rather than a string, because search results wrap the video id.
         */
        private Id id;
        private Snippet snippet;

        public Id getId() {
            return id;
        }

        public Snippet getSnippet() {
            return snippet;
        }
    }

    public static class Id {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }

    public static class Snippet {
        /**
         * Kept as the raw ISO 8601 string; AlarmReceiver cuts it by character position.
         */
        private String publishedAt;
        private String title;
        private String description;
        private Thumbnails thumbnails;

        public String getPublishedAt() {
            return publishedAt;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    public static class Thumbnails {
        /**
         * default is a Java keyword, so the field takes another name and SerializedName maps the
         * JSON key to it.
         */
        @SerializedName("default")
        private Thumbnail _default;
        /**
         * May be null; AlarmReceiver then uses the default size.
         */
        private Thumbnail medium;

        public Thumbnail getDefault() {
            return _default;
        }

        public Thumbnail getMedium() {
            return medium;
        }
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
