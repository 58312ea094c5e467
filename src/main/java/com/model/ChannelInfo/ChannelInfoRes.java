/*
 * Gson target for the channel lookup answer: a list of items, each with the shared Snippet, the
 * Statistics counts and the branding image. Fields are filled by name from the JSON, and any part
 * missing from the answer stays null.
 */
package com.model.ChannelInfo;

import com.model.ListAllVideos.ListAllVideosRes.Snippet;

import java.util.List;

/**
 * Answer of the channel lookup: its snippet, statistics and branding.
 */
public class ChannelInfoRes {
    /**
     * Null when the answer has no items field, so callers must check it before reading the first
     * item.
     */
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private Snippet snippet;
        private Statistics statistics;
        /**
         * Present only when the request's part names brandingSettings.
         */
        private BrandingSettings brandingSettings;

        public Snippet getSnippet() {
            return snippet;
        }

        public Statistics getStatistics() {
            return statistics;
        }

        public BrandingSettings getBrandingSettings() {
            return brandingSettings;
        }
    }

    /**
     * The API sends the counts as strings.
     */
    public static class Statistics {
        private String subscriberCount;
        private String videoCount;
        private String viewCount;

        public String getSubscriberCount() {
            return subscriberCount;
        }

        public String getVideoCount() {
            return videoCount;
        }

        public String getViewCount() {
            return viewCount;
        }
    }

    public static class BrandingSettings {
        private Image image;

        public Image getImage() {
            return image;
        }
    }

    public static class Image {
        private String bannerMobileHdImageUrl;

        public String getBannerMobileHdImageUrl() {
            return bannerMobileHdImageUrl;
        }
    }
}
