/*
 * Builds GET and POST requests from RequestParams and runs each on a shared thread pool through
 * one HttpClient per helper. send posts onStart to the main looper and then submits the work. The
 * worker reads the status and body, counts status 300 and above as failure, and posts the result
 * back to the main looper. Futures are grouped by the caller's Context so cancelRequests can stop
 * a screen's requests. A result is checked for cancellation on the main thread just before
 * delivery.
 */
package com.belvitia.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Asynchronous HTTP on Apache HttpClient. The client honours the JVM's proxy settings
 * (http.proxyHost, http.proxyPort); callbacks run on the main thread.
 */
public class HttpClientHelper {

    /**
     * Shared by every helper; a cached pool starts a new thread when none is idle, so concurrent
     * requests do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final DefaultHttpClient client = new SystemDefaultHttpClient();
    /**
     * Weak keys let a discarded Context be collected with its list; a list only leaves the map
     * through cancelRequests, and all access locks on the map.
     */
    private final Map<Context, List<Future<?>>> requests = new WeakHashMap<Context, List<Future<?>>>();

    public DefaultHttpClient getClient() {
        return client;
    }

    /**
     * Cookies that responses set go into the given RequestConfig, which also writes them to
     * SharedPreferences.
     */
    public void setRequestConfig(RequestConfig cookieStore) {
        client.setCookieStore(cookieStore);
    }

    public void setTimeout(int timeout) {
        // The same milliseconds bound both the connection and each wait for data.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
    }

    public static String buildUrl(String url, RequestParams params) {
        String query = params == null ? "" : params.toString();
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') == -1 ? "?" : "&") + query;
    }

    public void get(String url, RequestParams params, HttpCallback callback) {
        get(null, url, params, callback);
    }

    public void get(Context context, String url, RequestParams params, HttpCallback callback) {
        send(context, new HttpGet(buildUrl(url, params)), callback);
    }

    public void post(String url, RequestParams params, HttpCallback callback) {
        post(null, url, params, callback);
    }

    public void post(Context context, String url, RequestParams params, HttpCallback callback) {
        HttpEntity entity;
        try {
            // A null params throws here and is caught below; without files the body is a
            // url-encoded form, with files it is multipart.
            if (params.files.isEmpty()) {
                StringEntity form = new StringEntity(params.toString(), "UTF-8");
                form.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
                entity = form;
            } else {
                entity = multipart(params);
            }
        } catch (Exception e) {
            // Build errors, such as a file that can no longer be read, reach the callback on the
            // main thread without onStart and are not tracked for cancelRequests.
            fail(callback, e);
            return;
        }
        // With a null content type no header is added here, and the entity's own type set above is
        // the one sent.
        postEntity(context, url, entity, null, callback);
    }

    public void postEntity(Context context, String url, HttpEntity entity, String contentType, HttpCallback callback) {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        if (contentType != null) {
            post.setHeader("Content-Type", contentType);
        }
        send(context, post, callback);
    }

    public void postJson(Context context, String url, HttpEntity entity, String contentType, HttpCallback callback) {
        postEntity(context, url, entity, contentType, callback);
    }

    /** Cancels the requests started with this context; their callbacks are not called. */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        synchronized (requests) {
            // Removing the list means later requests for the same context start a new one.
            List<Future<?>> list = requests.remove(context);
            if (list != null) {
                for (Future<?> future : list) {
                    // Cancel marks the future cancelled, which the result runnable in send checks,
                    // so a request whose network call already ended still gets no result
                    // callbacks; onStart may already have run.
                    future.cancel(mayInterruptIfRunning);
                }
            }
        }
    }

    private static ByteArrayEntity multipart(RequestParams params) throws Exception {
        String boundary = "----" + Long.toHexString(System.nanoTime());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Text parts come first, then file parts, each in insertion order; every part is the
        // boundary line, its headers, a blank line, the body and a CRLF.
        for (Map.Entry<String, String> e : params.values.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> e : params.files.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // Each file is copied whole into the in-memory body, so the request holds every file's
            // bytes at once.
            InputStream in = new FileInputStream(e.getValue());
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter carries the trailing "--" that ends the multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
        entity.setContentType("multipart/form-data; boundary=" + boundary);
        return entity;
    }

    private void send(Context context, final HttpUriRequest request, final HttpCallback callback) {
        // Bound to the main looper, so everything posted through it runs on the UI thread
        // whichever thread called send.
        final Handler main = new Handler(Looper.getMainLooper());
        // The worker needs its own Future to check for cancellation, but the Future exists only
        // once submit returns; the null check covers a worker that finishes before the set.
        final AtomicReference<Future<?>> self = new AtomicReference<Future<?>>();
        // Posted before the work is submitted, so onStart is queued on the main thread ahead of
        // the result post.
        main.post(new Runnable() {
            public void run() {
                callback.onStart();
            }
        });
        self.set(EXECUTOR.submit(new Runnable() {
            public void run() {
                int status = 0;
                String body = null;
                Throwable error = null;
                try {
                    HttpResponse response = client.execute(request);
                    status = response.getStatusLine().getStatusCode();
                    body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
                    // A status of 300 or more still has its body read, then is reported as a
                    // failure with that body as content.
                    if (status >= 300) {
                        error = new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
                    }
                } catch (Throwable t) {
                    // A thrown error leaves status 0 and uses the exception text as content.
                    error = t;
                    body = t.toString();
                }
                final int code = status;
                final String content = body;
                final Throwable failure = error;
                main.post(new Runnable() {
                    public void run() {
                        // Checked just before delivery, so a cancel that happens before this point
                        // suppresses success, failure and onFinish alike.
                        if (self.get() != null && self.get().isCancelled()) {
                            return;
                        }
                        if (failure == null) {
                            callback.sendSuccess(code, content);
                        } else {
                            callback.sendFailure(failure, content);
                        }
                        // Runs after either branch, always as the last callback.
                        callback.onFinish();
                    }
                });
            }
        }));
        // Requests without a context are not tracked and cannot be cancelled through
        // cancelRequests.
        if (context != null) {
            synchronized (requests) {
                List<Future<?>> started = requests.get(context);
                if (started == null) {
                    started = new ArrayList<Future<?>>();
                    requests.put(context, started);
                }
                started.add(self.get());
            }
        }
    }

    private static void fail(final HttpCallback callback, final Exception e) {
        // Delivers the error through the same failure and onFinish path a request would take, on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.sendFailure(e, e.toString());
                callback.onFinish();
            }
        });
    }
}
