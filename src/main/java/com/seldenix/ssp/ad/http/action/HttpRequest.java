/*
 * Blocking GET helper plus a fire-and-forget wrapper. get() does the network work and signals any
 * non-200 status with HttpStatusException. execute() runs get() on AsyncTaskExecutor and turns
 * each outcome into one callback. AdRequestAction calls get() directly so that it can parse the
 * body on its own worker.
 */
package com.seldenix.ssp.ad.http.action;

import com.seldenix.ssp.ad.countdown.AsyncTaskExecutor;
import com.seldenix.ssp.ad.http.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;

/**
 * Sends one GET (a tracking URL) off the calling thread; the body goes to onSuccess, an HTTP
 * error or a failed connection to onFailed, both on the worker thread.
 */
public class HttpRequest {

    /**
     * In milliseconds, used for both the connect and the read timeout, so a silent server fails
     * the call after about three seconds per stage.
     */
    static final int TIME_OUT = 3000;

    private final String url;
    private final HttpCallback callback;

    public HttpRequest(String url, HttpCallback<String> callback) {
        this.url = url;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void execute() {
        AsyncTaskExecutor.execute(new FutureTask<Void>(() -> {
            try {
                // Callbacks run on the worker thread, not the caller's, so they must not touch
                // views directly.
                String body = get(url);
                if (callback != null) {
                    callback.onSuccess(body);
                }
            } catch (HttpStatusException e) {
                if (callback != null) {
                    callback.onFailed(e.status, e.getMessage());
                }
            } catch (Exception e) {
                if (callback != null) {
                    // -1 marks a failure with no HTTP status, such as a timeout or a refused
                    // connection; a null message becomes the text "null".
                    callback.onFailed(-1, String.valueOf(e.getMessage()));
                }
            }
        }, null));
    }

    /**
     * GET of the URL, the body read as UTF-8 text.
     */
    static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        try {
            // Any status other than 200, including other 2xx codes such as 204, counts as a
            // failure.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(status, "http " + status);
            }
            // try-with-resources closes the stream even when reading fails; the body is read in
            // 4096-byte chunks until the end of the stream.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // The whole body is decoded at once, so a multi-byte UTF-8 character split across
                // two chunks is still read correctly.
                return out.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the status error, so the connection is always
            // released.
            conn.disconnect();
        }
    }

    /**
     * Carries the HTTP status so callers can report it as the failure code.
     */
    static final class HttpStatusException extends Exception {
        final int status;

        HttpStatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
