/*
 * STAND-IN SERVER. The project talks to two servers that can't be had here:
 *   - the config server the demo app asks for its settings (POST /login/paramA), and
 *   - the game-platform server the SDK uses for sign-in and billing (POST /sdk/...), with its
 *     web pages (/page/...), the game page (/game/index.html) and the pay-app download.
 * This one small HTTPS program stands in for both, for local runs and tests. It is not the
 * real service: its state (accounts, orders, balances) lives in memory in the server instance.
 *
 * Keystore stubs/server/stand-in.jks (server key pair + the same certificate as a trusted entry,
 * so the file is also the client's -Djavax.net.ssl.trustStore), made with:
 *   keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
 *     -ext san=dns:config.example,dns:platform.example,dns:localhost,ip:127.0.0.1 \
 *     -keystore stand-in.jks -storetype JKS -storepass stand-in -keypass stand-in
 *   keytool -exportcert -alias stand-in -keystore stand-in.jks -storepass stand-in -file stand-in.cer
 *   keytool -importcert -noprompt -alias stand-in-trust -file stand-in.cer \
 *     -keystore stand-in.jks -storetype JKS -storepass stand-in
 *
 * Run: java -cp <classes> -Dstandin.keystore=stubs/server/stand-in.jks standin.StandInServer [port]
 * Clients: -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/server/stand-in.jks
 *          -Djavax.net.ssl.trustStorePassword=stand-in
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer implements HttpHandler {
    // Settings the config server hands out.
    static final String BASE = "https://platform.example:7201";
    static final String D = "demo";
    static final String SERVER_CODE = "1";
    static final String LOGIN_URL = BASE + "/game/login";
    static final String ORDER_URL = BASE + "/game/order";
    static final String PAY_URL = BASE + "/game/pay";
    static final String PAY_MODE = "1";
    static final String WS_PREFIX = "wss://platform.example:7201/ws";
    static final String GAME_URL = BASE + "/game/index.html";

    static final int DEFAULT_PORT = 7201;
    static final String STORE_PASSWORD = "stand-in";
    static final byte[] PAY_APP_BYTES = "stand-in placeholder for the pay app (not a real APK)\n".getBytes(StandardCharsets.UTF_8);
    static final Set<String> PAGES = Set.of("/page/lpointPay", "/page/pay", "/page/privacy", "/page/service");

    private static final Map<HttpsServer, StandInServer> RUNNING = Collections.synchronizedMap(new WeakHashMap<>());

    private final Platform platform = new Platform();

    /** Starts a fresh stand-in (empty state) on 127.0.0.1:port. */
    public static HttpsServer start(int port) throws Exception {
        return new StandInServer().listen(port);
    }

    /** The stand-in behind a server returned by start, e.g. to read its event counts. */
    public static StandInServer of(HttpsServer server) {
        return RUNNING.get(server);
    }

    public Platform platform() {
        return platform;
    }

    public int eventCount(String name) {
        return platform.eventCount(name);
    }

    public HttpsServer listen(int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/server/stand-in.jks"))) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        RUNNING.put(server, this);
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stand-in config + platform server on https://127.0.0.1:" + port);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            boolean post = method.equals("POST");
            if (path.equals("/login/paramA")) {
                if (!post) send(ex, 405, "text/plain", "POST only");
                else config(ex);
            } else if (path.startsWith("/sdk/")) {
                if (!post) {
                    send(ex, 405, "text/plain", "POST only");
                    return;
                }
                String json = platform.handle(path.substring(1), form(body(ex)));
                if (json == null) send(ex, 404, "text/plain", "Not found");
                else send(ex, 200, "application/json; charset=UTF-8", json);
            } else if (path.equals("/game/index.html")) {
                send(ex, 200, "text/html; charset=UTF-8", page("Demo game", "The game would run here.", Map.of()));
            } else if (path.equals("/download/payapp.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", PAY_APP_BYTES);
            } else if (PAGES.contains(path)) {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                if (post) q.putAll(form(body(ex)));
                send(ex, 200, "text/html; charset=UTF-8", page(path.substring(6), "Stand-in page.", q));
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", "Stand-in error: " + e);
            } catch (IOException ignored) { // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    /** Config answer: Base64 of the settings JSON with one extra character after the first. */
    private void config(HttpExchange ex) throws IOException {
        if (!body(ex).matches("\\s*\\{\\s*\"varsion\"\\s*:\\s*-?\\d+(\\.\\d+)?\\s*}\\s*")) {
            send(ex, 400, "text/plain", "Expected {\"varsion\":<number>}");
            return;
        }
        String settings = Json.obj().put("l", LOGIN_URL).put("o", ORDER_URL).put("pc", PAY_URL).put("pm", PAY_MODE)
                .put("w", WS_PREFIX).put("u", GAME_URL).toString();
        String json = Json.obj().raw("a", Json.obj().raw(D, settings).toString()).put("s", SERVER_CODE).put("d", D).toString();
        String b64 = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        send(ex, 200, "text/plain; charset=UTF-8", b64.charAt(0) + "x" + b64.substring(1));
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Decodes application/x-www-form-urlencoded text (also used for query strings). */
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String page(String title, String text, Map<String, String> params) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(html(title)).append("</title></head><body><h1>").append(html(title)).append("</h1><p>")
                .append(html(text)).append("</p><ul>");
        params.forEach((k, v) -> b.append("<li>").append(html(k)).append(" = ").append(html(v)).append("</li>"));
        return b.append("</ul></body></html>\n").toString();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
