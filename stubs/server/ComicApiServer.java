/*
 * Stand-in for the comic API servers (the *.example hosts and the fixed address that the code
 * names): a small HTTP server on 127.0.0.1 that the run sets as the JVM's proxy. It answers each
 * request from a folder of files, <dir>/<host>/<path> or else <dir>/<path> (".json" may be left
 * off the file name), records every request, and answers 404 for anything else. GetKey hands out
 * a key and gettoken a token; where a request body came sealed with that key, the "info" of the
 * answer goes back sealed with it, through the project's own com.crypto.util. https requests come
 * in through TlsProxy, the proxy front.
 */
package server;

import com.crypto.util.AesCipher;
import com.crypto.util.ByteCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComicApiServer {

    /** One recorded request: the body is the plain text, opened where it came sealed. */
    public static class Call {
        public String method;
        public String url;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public String contentType;
        public String referer;
        public String body;
        public int status;

        @Override
        public String toString() {
            boolean form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded");
            return status + " " + method + " " + url + (form ? " " + params : body.isEmpty() ? "" : " " + body);
        }
    }

    public final List<Call> calls = new CopyOnWriteArrayList<Call>();
    private final File dir;
    private final String key;
    private final String token;
    private final KeyPair deviceKey;
    private HttpServer server;
    private TlsProxy front;

    public ComicApiServer(File dir) throws Exception {
        this.dir = dir;
        key = random(32);
        token = random(24);
        deviceKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    /** Starts on a free port of 127.0.0.1 and points the JVM's proxy settings and device key at it. */
    public ComicApiServer start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        front = new TlsProxy(server.getAddress().getPort());
        String port = String.valueOf(front.port());
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        System.setProperty("crypto.deviceKey", ByteCodec.encode(deviceKey.getPublic().getEncoded()));
        return this;
    }

    public void stop() {
        for (String name : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "crypto.deviceKey"}) {
            System.clearProperty(name);
        }
        server.stop(0);
        try {
            front.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void answer(HttpExchange exchange) throws Exception {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.host = exchange.getRequestHeaders().getFirst("Host");
        if (call.host != null) {
            call.host = call.host.replaceFirst(":\\d+$", "");
        }
        call.path = exchange.getRequestURI().getPath() == null ? "/" : exchange.getRequestURI().getPath();
        call.url = "http://" + call.host + exchange.getRequestURI().getRawPath()
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
        String body = new String(read(exchange.getRequestBody()), "UTF-8");
        parse(exchange.getRequestURI().getRawQuery(), call.params);
        call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        call.referer = exchange.getRequestHeaders().getFirst("Referer");
        if (call.contentType != null && call.contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(body, call.params);
        }
        String opened = open(body);
        call.body = opened != null ? opened : body;

        byte[] reply;
        String type = "application/json";
        if (call.path.endsWith("/Encryption/GetKey")) {
            reply = ("{\"code\":\"200\",\"info\":\"" + key + "\"}").getBytes("UTF-8");
        } else if (call.path.endsWith("/gettoken")) {
            reply = ("{\"code\":\"200\",\"info\":\"" + token + "\"}").getBytes("UTF-8");
        } else {
            File file = find(call.host, call.path);
            if (file == null) {
                reply = null;
            } else {
                reply = Files.readAllBytes(file.toPath());
                String name = file.getName();
                if (name.endsWith(".json") && opened != null) {
                    reply = seal(new String(reply, "UTF-8")).getBytes("UTF-8");
                } else if (name.endsWith(".png")) {
                    type = "image/png";
                } else if (name.endsWith(".jpg")) {
                    type = "image/jpeg";
                }
            }
        }
        call.status = reply == null ? 404 : 200;
        calls.add(call);
        if (reply == null) {
            reply = "not found".getBytes("UTF-8");
            type = "text/plain";
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(call.status, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private File find(String host, String path) {
        for (String name : new String[] {host + path, path}) {
            for (String suffix : new String[] {"", ".json"}) {
                File file = new File(dir, name + suffix);
                if (file.isFile()) {
                    return file;
                }
            }
        }
        return null;
    }

    /** The plain text of a sealed body (20 header bytes, then AES under the key), or null. */
    private String open(String body) {
        try {
            byte[] packet = ByteCodec.decode(URLDecoder.decode(body, "UTF-8"));
            if (packet.length <= 20 || packet[0] != 0x0f || packet[1] != (byte) 0xf5) {
                return null;
            }
            return AesCipher.decrypt(key.substring(0, 16), key.substring(16), Arrays.copyOfRange(packet, 20, packet.length));
        } catch (Exception e) {
            return null;
        }
    }

    /** Seals the "info" of a JSON answer (its text, where it is an object or array) with the key. */
    private String seal(String json) throws Exception {
        JSONObject answer = new JSONObject(json);
        Object info = answer.opt("info");
        if (info == null) {
            return json;
        }
        byte[] sealed = AesCipher.encrypt(key.substring(0, 16), key.substring(16), info.toString());
        byte[] packet = new byte[20 + sealed.length];
        for (int i = 0; i < 16; i += 2) {
            packet[i] = 0x0f;
            packet[i + 1] = (byte) 0xf5;
        }
        for (int i = 0; i < 4; i++) {
            packet[16 + i] = (byte) (sealed.length >> (24 - 8 * i));
        }
        System.arraycopy(sealed, 0, packet, 20, sealed.length);
        answer.put("info", ByteCodec.encode(packet));
        return answer.toString();
    }

    private static void parse(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String random(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
