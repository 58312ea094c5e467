/*
 * Mutable holder for one recorded video on the Activity list: its id, title, date and thumbnail
 * URL, all strings. They are set one by one and read by NotificationAdapter.
 */
package com.elnerix.model;

/**
 * A row of the Activity table.
 */
public class CustomNotificationItem {
    private String id;
    private String title;
    private String date;
    private String thumb;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
