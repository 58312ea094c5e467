package com.model.GetAllPlaylist;

/**
 * Query of the request; Gson turns the fields that are set into URL parameters.
 */
public class GetAllPlaylistReq {
    private String channelId;
    private String key;
    private String part;
    private String maxResults;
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

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }
}
