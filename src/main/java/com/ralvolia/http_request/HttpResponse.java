package com.ralvolia.http_request;

/**
 * code is the HTTP status, or -1 when no answer came; body is the answer's text, or the error's
 * message.
 */
public class HttpResponse {
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
