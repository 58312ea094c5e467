/*
 * Runs one GET with a 60-second connect and read limit, reads the whole answer as UTF-8 text, and
 * passes an HttpResponse to the handler.
 */
package com.ralvolia.http_request;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the request off the main thread and hands the response to the handler on the main thread.
 */
public class HttpRequestTask extends AsyncTask<Void, Void, HttpResponse> {
    private final HttpRequest request;
    private final HttpRequest.Handler handler;

    public HttpRequestTask(HttpRequest request, HttpRequest.Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    @Override
    protected HttpResponse doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            int code = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream. That stream can be null,
            // which leaves the body empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            return new HttpResponse(code, out.toString("UTF-8"));
        } catch (IOException e) {
            // Any I/O error, time-outs included, becomes code -1 with the exception's message,
            // which may be null.
            return new HttpResponse(-1, e.getMessage());
        } finally {
            // The finally block runs on both paths, so the connection is released whether reading
            // succeeded or failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        // AsyncTask calls onPostExecute on the main thread, so the handler can update views.
        handler.response(response);
    }
}
