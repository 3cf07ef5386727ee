/*
 * Stand-in for the store backend that AppConstants.BASE_API_URL names (the real service cannot be had here):
 * a small HTTPS server on this machine's loopback address serving store-data.json from this folder, with the
 * self-signed certificate store.p12 (for 127.0.0.1, password "storepass"). StoreServer.start() runs it on a
 * free port, makes this JVM trust its certificate (as a device's trust store would) and points
 * AppConstants.BASE_API_URL at it; the start runner and the tests call it.
 */
package storeserver;

import com.qualaro.model.AppConstants;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StoreServer {
    public static final File DIR = new File("stubs/store-server");
    private static final String PASSWORD = "storepass";

    /** One request as the server received it. */
    public static class Request {
        public final String method, path, query, body;
        public final Headers headers;

        Request(String method, String path, String query, Headers headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public final Map<String, String> redirects = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final JSONObject data;
    private final HttpsServer server;
    public final String url;

    /** Starts a server on a free port, trusts its certificate and sets AppConstants.BASE_API_URL to it. */
    public static StoreServer start() throws Exception {
        SSLContext ssl = trustCertificate();
        StoreServer store = new StoreServer(ssl);
        AppConstants.BASE_API_URL = store.url;
        return store;
    }

    /**
     * Makes HttpsURLConnection and OkHttp of this JVM trust the server's certificate; returns its context. It takes
     * the first TLS provider, Conscrypt under Robolectric (where the JDK's own TLS fails on Conscrypt's EC
     * parameters): call it from Robolectric-run code.
     */
    public static SSLContext trustCertificate() throws Exception {
        File file = new File(DIR, "store.p12").getAbsoluteFile();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        SSLContext.setDefault(ssl);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        return ssl;
    }

    private StoreServer(SSLContext ssl) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "store-data.json").toPath()), StandardCharsets.UTF_8));
        JSONObject moved = data.getJSONObject("redirects");
        for (Iterator<String> from = moved.keys(); from.hasNext(); ) {
            String path = from.next();
            redirects.put(path, moved.getString(path));
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "store-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
        url = "https://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new Request(method, path, query, exchange.getRequestHeaders(), body));
            Map<String, String> params = parse(query);
            String moved = redirects.get(path);
            if (moved != null) {
                exchange.getResponseHeaders().add("Location", moved + (query == null ? "" : "?" + query));
                exchange.sendResponseHeaders(301, -1);
                exchange.close();
                return;
            }
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie == null || !cookie.contains("store_session=")) {
                exchange.getResponseHeaders().add("Set-Cookie", "store_session=" + UUID.randomUUID() + "; Path=/");
            }
            JSONObject answer;
            if (!signed(exchange)) {
                send(exchange, 401, failure("invalid signature"));
                return;
            } else if (path.matches("/api/v[23]/storedata/?")) {
                answer = storeData(path.startsWith("/api/v3"), params);
            } else if (path.equals("/v4/priceTesting") && method.equals("POST")) {
                answer = registerDevice(new JSONObject(body));
            } else if (path.startsWith("/v4/priceTesting/")) {
                answer = refreshSession(path.substring("/v4/priceTesting/".length()),
                        exchange.getRequestHeaders().getFirst("x-leaflet-session-token"));
            } else if (path.equals("/v4/cross-sell/eventapi") && method.equals("POST")) {
                events.add(new JSONObject(body));
                answer = new JSONObject().put("status", "success").put("message", "Event recorded");
            } else if (path.equals("/v4/products")) {
                answer = products(params);
            } else {
                send(exchange, 404, failure("not found"));
                return;
            }
            send(exchange, 200, answer);
        } catch (Exception e) {
            try {
                send(exchange, 500, failure(String.valueOf(e)));
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    // "Authorization: Bearer <hex>": HMAC-SHA256 of the full request URL under the store's signing key.
    private boolean signed(HttpExchange exchange) throws Exception {
        String target = url + exchange.getRequestURI().getRawPath()
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(data.getString("signingKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder("Bearer ");
        for (byte b : mac.doFinal(target.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    private JSONObject storeData(boolean paginated, Map<String, String> params) throws Exception {
        JSONObject pages = new JSONObject();
        JSONObject stored = data.getJSONObject("pages");
        int pageSize = data.getInt("pageSize");
        int page = paginated && params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        for (Iterator<String> handles = stored.keys(); handles.hasNext(); ) {
            String handle = handles.next();
            JSONArray all = stored.getJSONArray(handle);
            JSONArray widgets = new JSONArray();
            int from = paginated ? (page - 1) * pageSize : 0;
            int to = paginated ? Math.min(all.length(), from + pageSize) : all.length();
            for (int i = from; i < to; i++) {
                widgets.put(all.get(i));
            }
            pages.put(handle, new JSONObject().put("page", page).put("widgets", widgets).put("hasNextPage", to < all.length()));
        }
        return new JSONObject().put("status", "success").put("pages", pages);
    }

    private JSONObject registerDevice(JSONObject device) throws Exception {
        if (device.optString("fingerprint").isEmpty()) {
            return failure("fingerprint missing");
        }
        String deviceId = UUID.randomUUID().toString();
        String token = UUID.randomUUID().toString();
        sessions.put(deviceId, token);
        return new JSONObject().put("status", "success").put("device_id", deviceId).put("session_token", token);
    }

    private JSONObject refreshSession(String deviceId, String token) throws Exception {
        if (token == null || !token.equals(sessions.get(deviceId))) {
            return failure("unknown device or session");
        }
        String fresh = UUID.randomUUID().toString();
        sessions.put(deviceId, fresh);
        return new JSONObject().put("status", "success").put("session_token", fresh);
    }

    private JSONObject products(Map<String, String> params) throws Exception {
        String query = params.getOrDefault("q", "").toLowerCase();
        JSONArray found = new JSONArray();
        JSONArray all = data.getJSONArray("products");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("title").toLowerCase().contains(query)) {
                found.put(all.getJSONObject(i));
            }
        }
        return new JSONObject().put("status", "success").put("query", query).put("products", found);
    }

    private static JSONObject failure(String message) throws Exception {
        return new JSONObject().put("status", "failure").put("message", message);
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, JSONObject answer) throws Exception {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
