// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * The app's backend on 127.0.0.1:443 (HTTPS) and :80 (HTTP), or the address in stub.ip; the JVM's hosts file maps the app's
 * hosts here. A POST is dispatched on the last path segment (the app calls one endpoint under several
 * prefixes) with its raw body parsed as JSON whatever the Content-Type; every reply is HTTP 200 with a JSON
 * object, {"success":false} for an unknown endpoint. GETs go to {@link #GET_ROUTES} (404 when none matches).
 */
public final class BackendServer {
    private static final String STARTED = "stubserver.started";
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** JSON endpoints by name; each area class adds its own. */
    static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    /** POST endpoints whose body is not JSON (e.g. multipart uploads), by name. */
    static final Map<String, RawEndpoint> RAW_ENDPOINTS = new HashMap<>();
    /** GET handlers by path prefix, first match wins. */
    static final Map<String, GetRoute> GET_ROUTES = new LinkedHashMap<>();
    /** POST handlers by path prefix, tried before the endpoints (a page's public URL takes its visitors' posts). */
    static final Map<String, PostRoute> POST_ROUTES = new LinkedHashMap<>();

    static {
        Accounts.register(ENDPOINTS);
        Pages.register(ENDPOINTS);
        PageActions.register(ENDPOINTS);
        Contacts.register(ENDPOINTS);
        Files.register(RAW_ENDPOINTS, GET_ROUTES);
        Team.register(ENDPOINTS);
        Library.register(ENDPOINTS);
        Profiles.register(ENDPOINTS);
        Support.register(ENDPOINTS);
        Visitors.register(ENDPOINTS, GET_ROUTES, POST_ROUTES);
        Slides.register(ENDPOINTS);
        YouTube.register(GET_ROUTES);
    }

    /** A POST endpoint given the raw body. */
    interface RawEndpoint {
        JsonObject handle(String contentType, byte[] body, Store store);
    }

    /** A GET handler; returns null when it has nothing at that URI. */
    interface GetRoute {
        Reply handle(URI uri, Store store);
    }

    /** A POST handler by path, given the raw body. */
    interface PostRoute {
        Reply handle(URI uri, String contentType, byte[] body, Store store);
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /**
     * For tests: endpoints (last path segment) that answer with this HTTP status and no JSON, as a failing server
     * would; status 0 closes the connection with no reply (a network failure). Stays until removed.
     */
    public static final Map<String, Integer> FAILING = new java.util.concurrent.ConcurrentHashMap<>();

    private BackendServer() {
    }

    /** Starts both listeners once per JVM (the flag lives in the system properties). */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        // Conscrypt (installed by Robolectric) before SunJSSE breaks the JDK's TLS server: take it out while
        // the server's TLS classes are set up, then put it back where it was.
        Provider[] providers = Security.getProviders();
        int conscryptAt = -1;
        for (int i = 0; i < providers.length; i++) {
            if ("Conscrypt".equals(providers[i].getName())) {
                conscryptAt = i;
            }
        }
        Provider conscrypt = conscryptAt >= 0 ? providers[conscryptAt] : null;
        if (conscrypt != null) {
            Security.removeProvider("Conscrypt");
        }
        // The address the hosts file maps the app's hosts to (build/stub-cert.sh), 127.0.0.1 unless set.
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        try {
            SSLContext ssl = serverContext();
            ssl.createSSLEngine();
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            });
            HttpHandler handler = BackendServer::serve;

            HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.setExecutor(pool);
            https.start();

            HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
            http.createContext("/", handler);
            http.setExecutor(pool);
            http.start();

            warmUp();
            System.setProperty(STARTED, "true");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend could not start on " + ip + ":443/80", e);
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, conscryptAt + 1);
            }
        }
    }

    /** Runs an endpoint as the server would, without HTTP; returns the reply JSON. For tests. */
    public static String call(String endpoint, String jsonBody) {
        Store store = Store.get();
        synchronized (store) {
            return dispatch(endpoint, Json.parse(jsonBody), store).toString();
        }
    }

    private static JsonObject dispatch(String endpoint, JsonObject body, Store store) {
        Endpoint e = ENDPOINTS.get(endpoint);
        return e == null ? Json.fail() : e.handle(body, store);
    }

    private static SSLContext serverContext() throws Exception {
        String path = System.getProperty("stub.keystore");
        if (path == null) {
            throw new IllegalStateException("system property stub.keystore is not set");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), "SunJSSE");
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One TLS handshake with the new server, so the JDK's TLS classes are all set up before Conscrypt returns. */
    private static void warmUp() {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
                ks.load(in, PASSWORD);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tmf.init(ks);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(null, tmf.getTrustManagers(), null);
            try (SSLSocket s = (SSLSocket) ctx.getSocketFactory().createSocket(System.getProperty("stub.ip", "127.0.0.1"), 443)) {
                s.setSoTimeout(5000);
                s.startHandshake();
            }
        } catch (Exception e) {
            System.err.println("stand-in backend: TLS warm-up failed: " + e);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            Reply reply;
            String method = ex.getRequestMethod();
            Integer failing = FAILING.get(lastSegment(ex.getRequestURI().getPath()));
            if (failing != null && failing == 0) {
                return;
            } else if (failing != null) {
                reply = new Reply(failing, "text/plain; charset=utf-8", "failing".getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equalsIgnoreCase(method)) {
                reply = post(ex);
            } else if ("GET".equalsIgnoreCase(method)) {
                reply = get(ex.getRequestURI());
            } else {
                reply = notFound();
            }
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (RuntimeException | IOException e) {
            System.err.println("stand-in backend: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed");
            e.printStackTrace();
            byte[] msg = ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8);
            try {
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                ex.sendResponseHeaders(500, msg.length);
                ex.getResponseBody().write(msg);
            } catch (IOException | RuntimeException ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    private static Reply post(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        String endpoint = lastSegment(path);
        String host = ex.getRequestHeaders().getFirst("Host");
        String url = (ex instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://")
                + (host == null ? "" : host) + path;
        Store store = Store.get();
        JsonObject reply;
        synchronized (store) {
            for (Map.Entry<String, PostRoute> e : POST_ROUTES.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    store.logRequest(path, url, new String(raw, StandardCharsets.UTF_8));
                    Reply r = e.getValue().handle(ex.getRequestURI(), ex.getRequestHeaders().getFirst("Content-Type"), raw, store);
                    return r != null ? r : notFound();
                }
            }
            RawEndpoint rawEndpoint = RAW_ENDPOINTS.get(endpoint);
            if (rawEndpoint != null) {
                store.logRequest(endpoint, url, new String(raw, StandardCharsets.ISO_8859_1));
                reply = rawEndpoint.handle(ex.getRequestHeaders().getFirst("Content-Type"), raw, store);
            } else {
                String body = new String(raw, StandardCharsets.UTF_8);
                store.logRequest(endpoint, url, body);
                reply = dispatch(endpoint, Json.parse(body), store);
            }
        }
        return new Reply(200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply get(URI uri) {
        Store store = Store.get();
        synchronized (store) {
            for (Map.Entry<String, GetRoute> e : GET_ROUTES.entrySet()) {
                if (uri.getPath().startsWith(e.getKey())) {
                    Reply r = e.getValue().handle(uri, store);
                    if (r != null) {
                        return r;
                    }
                }
            }
        }
        return notFound();
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static String lastSegment(String path) {
        String p = path == null ? "" : path;
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.substring(p.lastIndexOf('/') + 1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
