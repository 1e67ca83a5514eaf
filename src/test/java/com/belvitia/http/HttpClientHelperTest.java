/*
 * Tests HttpClientHelper's GET, form POST, multipart upload, failure handling and cookie storage
 * against LocalApi, which sits in as the JVM's HTTP proxy. Each test registers canned answers per
 * path, sends requests to made-up hosts, and reads back both the recorded requests and the
 * callback events. Recorder stores the callback events in order and blocks until onFinish. Each
 * test gets a new LocalApi, and tearDown stops it so its proxy settings do not leak into other
 * tests.
 */
package com.belvitia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.belvitia.TestSupport;

import org.apache.http.client.HttpResponseException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class HttpClientHelperTest {

    /**
     * Recreated for every test; its constructor points the JVM's proxy at itself.
     */
    private LocalApi api;
    private Context context;

    /** Records what reaches the callback, and whether it ran on the main thread. */
    static class Recorder extends HttpCallback {
        /**
         * Events in arrival order; the tests compare whole sequences such as start, success,
         * finish.
         */
        final List<String> events = new ArrayList<String>();
        /**
         * The Throwable from the last onFailure call, so tests can check its type or status.
         */
        Throwable error;
        /**
         * Starts true; once any callback runs off the main looper it stays false.
         */
        boolean onMain = true;

        void record(String event) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            events.add(event);
        }

        @Override public void onStart() { record("start"); }
        @Override public void onSuccess(int status, String content) { record("success " + status + " " + content); }
        @Override public void onSuccess(String content) { record("success " + content); }
        @Override public void onFailure(Throwable t, String content) { error = t; record("failure " + content); }
        @Override public void onFinish() { record("finish"); }

        /**
         * Returns only after onFinish, which the tests expect to be the last event, so earlier
         * events are already recorded.
         */
        Recorder await() throws InterruptedException {
            TestSupport.await(() -> events.contains("finish"));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Sends a GET with no parameters and waits for it to finish.
     */
    private static Recorder get(HttpClientHelper helper, String url) throws InterruptedException {
        Recorder callback = new Recorder();
        helper.get(url, null, callback);
        return callback.await();
    }

    /** A GET goes through the JVM's proxy with its parameters and hands status and body to the callback on the main thread. */
    @Test
    public void getReachesTheCallbackWithStatusAndBody() throws Exception {
        api.answer("/comic_v2/list", call -> new Object[] {200, "{\"code\":\"200\"}"});
        RequestParams params = new RequestParams();
        params.put("apptype", "5");
        // The space must arrive URL-encoded as "a+b" in the query.
        params.put("name", "a b");
        Recorder callback = new Recorder();
        new HttpClientHelper().get("http://api.example/comic_v2/list", params, callback);
        callback.await();

        // Both onSuccess overloads are expected, the one with the status first.
        assertEquals(Arrays.asList("start", "success 200 {\"code\":\"200\"}", "success {\"code\":\"200\"}", "finish"),
                callback.events);
        assertTrue(callback.onMain);
        LocalApi.Call call = api.calls.get(0);
        assertEquals("GET", call.method);
        // The Host header still names api.example, showing the request went through the proxy and
        // not to that host.
        assertEquals("api.example", call.host);
        assertEquals("apptype=5&name=a+b", call.query);
    }

    /** Plain parameters are posted as a form; a file among them turns the post into a multipart upload. */
    @Test
    public void postSendsAFormOrAMultipartUpload() throws Exception {
        api.answer("/Uploadapi/AddPic", call -> new Object[] {200, "ok"});
        RequestParams form = new RequestParams();
        form.put("key", "k1");
        form.put("userid", "u 1");
        Recorder first = new Recorder();
        new HttpClientHelper().post(context, "http://files.example/Uploadapi/AddPic", form, first);
        // The form post is awaited first so it is calls[0] and the upload is calls[1].
        first.await();
        File picture = new File(context.getCacheDir(), "p.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write("JPEGDATA".getBytes("UTF-8"));
        out.close();
        RequestParams upload = new RequestParams();
        upload.put("key", "k1");
        upload.put("image0", picture);
        Recorder callback = new Recorder();
        new HttpClientHelper().post(context, "http://files.example/Uploadapi/AddPic", upload, callback);
        callback.await();

        // Index 2 is the one-argument onSuccess, after start and the status variant.
        assertEquals("success ok", callback.events.get(2));
        LocalApi.Call formCall = api.calls.get(0);
        assertEquals("POST", formCall.method);
        assertTrue(formCall.contentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("key=k1&userid=u+1", formCall.text());
        LocalApi.Call uploadCall = api.calls.get(1);
        assertTrue(uploadCall.contentType.startsWith("multipart/form-data; boundary="));
        String body = uploadCall.text();
        // Plain fields go as text/plain UTF-8 parts; the file goes as an octet-stream part named
        // by its file name.
        assertTrue(body, body.contains("name=\"key\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nk1\r\n"));
        assertTrue(body, body.contains("name=\"image0\"; filename=\"p.jpg\"\r\nContent-Type: application/octet-stream\r\n\r\nJPEGDATA\r\n"));
    }

    /** An error status and an unreachable server both end in onFailure, never in onSuccess. */
    @Test
    public void failuresReachOnFailure() throws Exception {
        api.answer("/comic_v2/list", call -> new Object[] {500, "oops"});
        Recorder callback = new Recorder();
        new HttpClientHelper().get("http://api.example/comic_v2/list", new RequestParams(), callback);
        callback.await();
        assertEquals(Arrays.asList("start", "failure oops", "finish"), callback.events);
        // The failure carries the HTTP status in an HttpResponseException.
        assertEquals(500, ((HttpResponseException) callback.error).getStatusCode());

        api.stop();
        Recorder unreachable = new Recorder();
        new HttpClientHelper().get("http://127.0.0.1:1/comic_v2/list", new RequestParams(), unreachable);
        unreachable.await();
        // Only start, failure and finish arrive, with no success in between.
        assertEquals(3, unreachable.events.size());
        assertTrue(unreachable.events.get(1).startsWith("failure "));
        assertTrue(unreachable.error instanceof IOException);
    }

    /** Cookies that the server sets go back with the next request and outlive the process through RequestConfig. */
    @Test
    public void cookiesAreSentBackAndKept() throws Exception {
        // The third element becomes a Set-Cookie header.
        api.answer("/login", call -> new Object[] {200, "in", "sid=abc; Path=/"});
        api.answer("/me", call -> new Object[] {200, "me"});
        HttpClientHelper helper = new HttpClientHelper();
        helper.setRequestConfig(new RequestConfig(context));
        get(helper, "http://api.example/login");
        get(helper, "http://api.example/me");
        // Only name=value comes back; the Path attribute is not echoed.
        assertEquals("sid=abc", api.calls.get(1).cookie);

        // A new helper with a new RequestConfig on the same context still sends the cookie, so it
        // was stored through that context and not only in the first helper.
        HttpClientHelper restarted = new HttpClientHelper();
        restarted.setRequestConfig(new RequestConfig(context));
        get(restarted, "http://api.example/me");
        assertEquals("sid=abc", api.calls.get(2).cookie);
    }
}
