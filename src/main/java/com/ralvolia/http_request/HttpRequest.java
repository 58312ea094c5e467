package com.ralvolia.http_request;

/**
 * A plain GET of one URL, sent by HttpRequestTask.
 */
public class HttpRequest {
    public final String url;

    public HttpRequest(String url) {
        this.url = url;
    }

    public interface Handler {
        void response(HttpResponse response);
    }
}
