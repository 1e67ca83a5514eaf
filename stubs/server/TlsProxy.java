/*
 * Part of the comic API stand-in: the proxy front that the run points the JVM at. A plain
 * request goes on to the stand-in's HTTP server as it came; an https request's CONNECT tunnel
 * ends here, in TLS under a certificate made (by the JDK's keytool, once a run) for the https
 * hosts that the code names, which the JVM's default TLS context is set to trust, and the
 * requests inside it go on to the same server.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

class TlsProxy {

    /** The https hosts that the code names. */
    private static final String[] HOSTS = {"pay.comics.example", "pay.app.example", "comic-api.example", "api.example"};
    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static SSLContext serverContext;

    private final ServerSocket socket;
    private final int target;

    TlsProxy(int target) throws Exception {
        this.target = target;
        trust();
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                serve(client);
                            }
                        });
                        thread.setDaemon(true);
                        thread.start();
                    } catch (Exception e) {
                        // closed
                    }
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() throws Exception {
        socket.close();
    }

    /** Makes the certificate once, and has the JVM's TLS clients trust it. */
    private static synchronized void trust() throws Exception {
        if (serverContext != null) {
            return;
        }
        File store = File.createTempFile("stand-in", ".p12");
        store.delete();
        store.deleteOnExit();
        StringBuilder names = new StringBuilder("SAN=");
        for (String host : HOSTS) {
            names.append(names.length() > 4 ? "," : "").append("dns:").append(host);
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=stand-in",
                "-ext", names.toString(), "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(PASSWORD)).redirectErrorStream(true).start();
        read(keytool.getInputStream(), null);
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        InputStream in = new FileInputStream(store);
        keys.load(in, PASSWORD);
        in.close();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(keys);
        // Under Robolectric, Conscrypt stands first among the providers, and the JDK's own TLS
        // cannot start beside it (its EC parameters come from Conscrypt then).
        String provider = Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE";
        SSLContext server = SSLContext.getInstance("TLS", provider);
        server.init(keyManagers.getKeyManagers(), null, null);
        SSLContext client = SSLContext.getInstance("TLS", provider);
        client.init(null, trustManagers.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        serverContext = server;
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            read(in, head);
            Socket plain = new Socket(InetAddress.getByName("127.0.0.1"), target);
            if (head.toString("ISO-8859-1").startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                client.getOutputStream().flush();
                SSLSocket tls = (SSLSocket) serverContext.getSocketFactory().createSocket(client, null, client.getPort(), true);
                tls.setUseClientMode(false);
                pipe(tls.getInputStream(), plain.getOutputStream(), plain);
                pipe(plain.getInputStream(), tls.getOutputStream(), tls);
            } else {
                plain.getOutputStream().write(head.toByteArray());
                pipe(in, plain.getOutputStream(), plain);
                pipe(plain.getInputStream(), client.getOutputStream(), client);
            }
        } catch (Exception e) {
            try {
                client.close();
            } catch (Exception ignored) {
                // closed
            }
        }
    }

    /** Reads up to the end of the request head (or of the stream, when head is null). */
    private static void read(InputStream in, ByteArrayOutputStream head) throws Exception {
        int matched = 0;
        for (int b; (b = in.read()) != -1; ) {
            if (head != null) {
                head.write(b);
                matched = b == (matched % 2 == 0 ? '\r' : '\n') ? matched + 1 : (b == '\r' ? 1 : 0);
                if (matched == 4) {
                    return;
                }
            }
        }
    }

    private static void pipe(final InputStream from, final OutputStream to, final Socket closing) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    for (int n; (n = from.read(buf)) != -1; ) {
                        to.write(buf, 0, n);
                        to.flush();
                    }
                } catch (Exception e) {
                    // closed
                }
                try {
                    closing.close();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
