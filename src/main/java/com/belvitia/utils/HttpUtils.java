/*
 * Sends requests through send, which issues a GET when the body is null and a POST with a UTF-8
 * body otherwise, and returns the whole response decoded as UTF-8. The asynchronous overloads
 * start one new thread per request and call the callback or listener on that thread, not on the UI
 * thread. Any failure, including a 4xx or 5xx status, arrives as a null body.
 */
package com.belvitia.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP over HttpURLConnection (which honours the JVM's proxy settings). The synchronous
 * methods return the response body, or null when the request fails; the others run on a new
 * thread and hand the body (or null) to the listener on that thread.
 */
public class HttpUtils {

    /** Receives the response body; implementers override the form they use. */
    public interface HttpCallback {
        /**
         * Every default does nothing, so an implementer overrides only the form it listens on.
         */
        default void onResponse(String response) {
        }

        default void onResult(String result) {
        }

        default void onMessage(String message) {
        }

        default void onSyncResponse(String response) {
        }
    }

    public interface OnRequestCompleteListener {
        void onRequestComplete(String response);
    }

    public static String post(String url, String body) {
        return send(url, body, "application/x-www-form-urlencoded");
    }

    public static String request(String url, String params) {
        return post(url, params);
    }

    public static void get(String url, HttpCallback callback) {
        async(url, null, null, callback, null);
    }

    public static void get(String url, OnRequestCompleteListener listener) {
        async(url, null, null, null, listener);
    }

    public static void load(String url, HttpCallback callback) {
        get(url, callback);
    }

    public static void post(String url, String body, HttpCallback callback) {
        async(url, body, "application/x-www-form-urlencoded", callback, null);
    }

    public static void post(String url, String body, OnRequestCompleteListener listener) {
        async(url, body, "application/x-www-form-urlencoded", null, listener);
    }

    public static void postJson(String url, String json, HttpCallback callback) {
        async(url, json, "application/json", callback, null);
    }

    private static void async(final String url, final String body, final String contentType,
            final HttpCallback callback, final OnRequestCompleteListener listener) {
        new Thread(new Runnable() {
            public void run() {
                String response = send(url, body, contentType);
                if (callback != null) {
                    // All four forms are called in this order with the same value, so an
                    // implementer that overrides two of them gets the body twice.
                    callback.onResponse(response);
                    callback.onResult(response);
                    callback.onMessage(response);
                    callback.onSyncResponse(response);
                }
                if (listener != null) {
                    listener.onRequestComplete(response);
                }
            }
        }).start();
    }

    /** GET when body is null, else POST of body. */
    private static String send(String url, String body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 20 seconds: 20 s to connect, then 20 s without data while reading.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // The charset is appended to whichever type the caller chose, matching the UTF-8
                // encoding of the body below.
                conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // For a 4xx or 5xx status this call throws and control reaches the catch, so error
            // bodies are never returned.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on success and on failure alike.
                conn.disconnect();
            }
        }
    }
}
