/*
 * Turns each request into a Call, looks up the answer registered for its exact path, and writes
 * back the status, body and optional Set-Cookie from the returned array; paths with no answer get
 * 404. The constructor binds a free local port, starts the server, points the http proxy
 * properties at it and creates the TLS front with the same port for https. stop clears all four
 * proxy properties before shutting both down. Because calls and answers are concurrent
 * collections, answer may be called while requests are coming in.
 */
package com.belvitia.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A tiny HTTP server on 127.0.0.1 that the tests set as the JVM's proxy, so that the app's own
 * URLs (api.example and the like) reach it; https ones come through the API stand-in's TLS front
 * (server.TlsProxy). Each path answers with its handler; every request is recorded.
 */
public class LocalApi {

    /** One recorded request. */
    public static class Call {
        /**
         * Filled from the exchange before the answer runs, so an Answer can read any of them;
         * query is raw, still percent-encoded.
         */
        public String method;
        public String host;
        public String uri;
        public String path;
        public String query;
        public String contentType;
        public String cookie;
        public byte[] body;

        /**
         * Decodes the whole body as UTF-8; for a recorded call body is an array, empty when the
         * request had none.
         */
        public String text() {
            return new String(body, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Answers one request: returns {status, body} or {status, body, Set-Cookie}; body is a String or a byte[]. */
    public interface Answer {
        Object[] answer(Call call) throws Exception;
    }

    /**
     * Appended on the server's thread and read by tests; the copy-on-write list lets tests iterate
     * while requests arrive.
     */
    public final List<Call> calls = new CopyOnWriteArrayList<Call>();
    /**
     * Keyed by path alone, without the query; a second answer for the same path replaces the
     * first.
     */
    private final Map<String, Answer> answers = new ConcurrentHashMap<String, Answer>();
    private final HttpServer server;
    private final Object front;

    public LocalApi() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) {
                try {
                    Call call = new Call();
                    call.method = exchange.getRequestMethod();
                    call.host = exchange.getRequestHeaders().getFirst("Host");
                    call.uri = exchange.getRequestURI().toString();
                    call.path = exchange.getRequestURI().getPath();
                    call.query = exchange.getRequestURI().getRawQuery();
                    call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                    call.cookie = exchange.getRequestHeaders().getFirst("Cookie");
                    call.body = read(exchange.getRequestBody());
                    calls.add(call);
                    // Lookup ignores query and method, so requests that differ only in those get
                    // the same answer.
                    Answer answer = answers.get(call.path);
                    Object[] reply = answer == null ? new Object[] {404, "not found"} : answer.answer(call);
                    // A byte[] body goes out unchanged, so binary replies such as zips pass
                    // through; any other type must be a String, or the cast throws and the catch
                    // below only prints it.
                    byte[] bytes = reply[1] instanceof byte[] ? (byte[]) reply[1] : ((String) reply[1]).getBytes("UTF-8");
                    if (reply.length > 2) {
                        exchange.getResponseHeaders().add("Set-Cookie", (String) reply[2]);
                    }
                    // The content length is the exact byte count; a 404 reply carries the 9-byte
                    // body "not found".
                    exchange.sendResponseHeaders((Integer) reply[0], bytes.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(bytes);
                    out.close();
                } catch (Exception e) {
                    // If an Answer throws before the headers are sent, no status is written, but
                    // finally still closes the exchange.
                    e.printStackTrace();
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Created reflectively through its int constructor, so this class holds no compile-time
        // reference to server.TlsProxy.
        Constructor<?> tls = Class.forName("server.TlsProxy").getDeclaredConstructor(int.class);
        tls.setAccessible(true);
        front = tls.newInstance(server.getAddress().getPort());
        System.setProperty("https.proxyHost", "127.0.0.1");
        // The https port is the one the front reports, not this server's own port.
        System.setProperty("https.proxyPort", String.valueOf(frontCall("port")));
    }

    /**
     * Calls a no-argument method on the front by name, even a private one; it is used for port and
     * close.
     */
    private Object frontCall(String name) throws Exception {
        Method method = front.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(front);
    }

    public void answer(String path, Answer answer) {
        answers.put(path, answer);
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        // The proxy properties are cleared first, and a failure while closing the front is printed
        // without stopping the shutdown.
        server.stop(0);
        try {
            frontCall("close");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads to the end of the stream in 8 KB chunks; an empty stream gives an empty array.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
