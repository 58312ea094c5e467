/*
 * Mutable holder of string fields for one row of the video lists. The adapters read the title,
 * thumbnail and date, and PlayListAdapter shows viewCount through the lbl_video_count string.
 * Every field is null until it is set, and a null title or date binds as empty text.
 */
package com.elnerix.model;

/**
 * A video (or, on the Playlists tab, a playlist) as the lists show it; passed to PlayerActivity as JSON.
 */
public class CustomPlayListItem {
    private String title;
    private String videoId;
    private String description;
    private String date;
    private String thumbnail;
    private String viewCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
