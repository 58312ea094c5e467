/*
 * Receives a call's raw response text on success, or a failure message.
 */
package com.ralvolia.apicall;

public interface ApiCallback {
    void success(String res);

    void failure(String failureMsg);
}
