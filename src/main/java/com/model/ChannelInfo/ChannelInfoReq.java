package com.model.ChannelInfo;

/**
 * Query of the request; Gson turns the fields that are set into URL parameters.
 */
public class ChannelInfoReq {
    private String id;
    private String key;
    private String part;

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPart(String part) {
        this.part = part;
    }
}
