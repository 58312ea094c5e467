package com.ralvolia.Bean;

/**
 * Application-level status that ApiCall reads from the body of every HTTP 200 answer.
 */
public class CommonRes {
    private int statusCode;
    private String statusMessage = "";

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
