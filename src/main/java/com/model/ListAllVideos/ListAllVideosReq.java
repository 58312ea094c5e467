/*
 * Holds the search query as strings. It has only setters, because the object is written once and
 * then turned into the request's parameters. Fields left unset, such as pageToken on the first
 * page, stay null, and Gson leaves them out.
 */
package com.model.ListAllVideos;

/**
 * Query of the request; Gson turns the fields that are set into URL parameters.
 */
public class ListAllVideosReq {
    private String channelId;
    private String key;
    private String part;
    private String maxResults;
    private String order;
    private String type;
    private String pageToken;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public void setMaxResults(String maxResults) {
        this.maxResults = maxResults;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }
}
