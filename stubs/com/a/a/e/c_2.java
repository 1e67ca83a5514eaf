/*
 * Stand-in for the request handler of the utility library com.a.a, with its states b_2.
 * download() fetches a file for real (HttpURLConnection, so the JVM's proxy settings apply) on
 * its own thread, going WAITING, STARTED, LOADING and then SUCCESS, FAILURE or CANCELLED, and
 * tells the callback on the main thread; with autoResume a partial file is continued.
 */
package com.a.a.e;

import android.os.Handler;
import android.os.Looper;

import com.a.a.e.a.d;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class c_2 {

    public enum b_2 {
        WAITING, STARTED, LOADING, CANCELLED, SUCCESS, FAILURE
    }

    private final String url;
    private final File target;
    private final boolean autoResume;
    private final d<File> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile b_2 state = b_2.WAITING;
    private volatile boolean cancelled;

    private c_2(String url, File target, boolean autoResume, d<File> callback) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.callback = callback;
    }

    public static c_2 download(String url, String target, boolean autoResume, d<File> callback) {
        final c_2 handler = new c_2(url, new File(target), autoResume, callback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.run();
            }
        }).start();
        return handler;
    }

    public b_2 getState() {
        return state;
    }

    /** Stops the download at its next chunk. */
    public void cancel() {
        cancelled = true;
    }

    private void run() {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            report(b_2.STARTED, -1, -1);
            long done = autoResume && target.exists() ? target.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && done > 0) {
                // the partial file is already whole
                report(b_2.SUCCESS, done, done);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = conn.getContentLength() < 0 ? -1 : done + conn.getContentLength();
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            in = conn.getInputStream();
            out = new FileOutputStream(target, done > 0);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) {
                    report(b_2.CANCELLED, done, total);
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                report(b_2.LOADING, done, total);
            }
            out.close();
            out = null;
            report(b_2.SUCCESS, done, total);
        } catch (IOException e) {
            fail(e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void report(final b_2 newState, final long current, final long total) {
        state = newState;
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (newState) {
                case STARTED:
                    callback.d();
                    break;
                case LOADING:
                    callback.a(current, total, false);
                    break;
                case SUCCESS:
                    callback.a(new e<File>(target));
                    break;
                case CANCELLED:
                    callback.e();
                    break;
                default:
                    break;
                }
            }
        });
    }

    private void fail(final IOException e) {
        state = b_2.FAILURE;
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.a(new com.a.a.d.c_2(e.toString()), e.getMessage());
            }
        });
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do with it
            }
        }
    }
}
