// Stand-in for the ad platform (partners, strategies, log records, IP lookup): a plain loopback server for runs and tests.
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Answers the SDK's three platform calls on 127.0.0.1: partners (P1), strategies (P2) and log
 * records (P3), plus /cityjson for the public-IP lookup. Robolectric loads this class again in
 * each sandbox, so the server and its state live in one JVM-wide map of JDK types.
 */
public final class PlatformServer {

    private static final String STATE = "standin.platform.state";

    private final Map<String, Object> state;

    @SuppressWarnings("unchecked")
    private PlatformServer() {
        state = (Map<String, Object>) System.getProperties().computeIfAbsent(STATE, k -> new ConcurrentHashMap<String, Object>());
        state.putIfAbsent("logs", new CopyOnWriteArrayList<Map<String, String>>());
        state.putIfAbsent("strategies", shipped("strategies.json"));
        state.putIfAbsent("failHttp", 0);
        state.putIfAbsent("failCode", 0);
    }

    /** Starts the server once per JVM (again on the same port after stop()) and points the SDK at it. */
    public static synchronized PlatformServer get() {
        PlatformServer p = new PlatformServer();
        synchronized (p.state) {
            if (!p.state.containsKey("server")) {
                int port = (Integer) p.state.getOrDefault("port", 0);
                try {
                    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                    server.createContext("/getad/request/adPlatformAppId", p::partners);
                    server.createContext("/getad/request/adOriginHandle", p::strategies);
                    server.createContext("/stat/ikanstat/exposure", p::log);
                    server.createContext("/cityjson", p::cityJson);
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "platform-standin");
                        t.setDaemon(true);
                        return t;
                    }));
                    server.start();
                    p.state.put("server", server);
                    p.state.put("port", server.getAddress().getPort());
                } catch (IOException e) {
                    throw new IllegalStateException("platform stand-in cannot listen", e);
                }
            }
            String host = "http://127.0.0.1:" + p.state.get("port");
            System.setProperty("seldenix.platform.host", host);
            System.setProperty("seldenix.ip.url", host + "/cityjson?ie=utf-8");
        }
        return p;
    }

    /** Back to the shipped JSON, no failure mode, no log records. */
    public void reset() {
        state.put("strategies", shipped("strategies.json"));
        state.remove("partner");
        state.remove("codeId");
        failWith(0, 0);
        logs().clear();
    }

    /** Every strategy item served names this partner; a null codeId keeps each item's own. */
    public void usePartner(String platformId, String codeId) {
        state.put("partner", platformId);
        if (codeId == null) {
            state.remove("codeId");
        } else {
            state.put("codeId", codeId);
        }
    }

    /** Lets a test edit the strategy array served. */
    public void editStrategies(Consumer<JsonArray> edit) {
        synchronized (state) {
            JsonArray array = JsonParser.parseString((String) state.get("strategies")).getAsJsonArray();
            edit.accept(array);
            state.put("strategies", array.toString());
        }
    }

    /** Answers the platform calls with an error: that HTTP status, or (0) HTTP 200 with that "code". */
    public void failWith(int httpStatusOrZero, int code) {
        state.put("failHttp", httpStatusOrZero);
        state.put("failCode", code);
    }

    /** Stops listening; get() starts it again on the same port. */
    public void stop() {
        synchronized (state) {
            HttpServer server = (HttpServer) state.remove("server");
            if (server != null) {
                server.stop(0);
            }
        }
    }

    /** The log records received (query parameters of each P3 call), oldest first. */
    public List<Map<String, String>> logRecords() {
        return new ArrayList<>(logs());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> logs() {
        return (List<Map<String, String>>) state.get("logs");
    }

    private void partners(HttpExchange ex) throws IOException {
        if (!failed(ex)) {
            answer(ex, 200, reply(2000, "success", JsonParser.parseString(shipped("partners.json"))));
        }
    }

    private void strategies(HttpExchange ex) throws IOException {
        if (failed(ex)) {
            return;
        }
        JsonArray array = JsonParser.parseString((String) state.get("strategies")).getAsJsonArray();
        Object partner = state.get("partner");
        if (partner != null) {
            for (JsonElement s : array) {
                JsonElement ads = s.getAsJsonObject().get("ads");
                for (JsonElement item : ads == null ? new JsonArray() : ads.getAsJsonArray()) {
                    item.getAsJsonObject().addProperty("platformId", (String) partner);
                    if (state.containsKey("codeId")) {
                        item.getAsJsonObject().addProperty("codeId", (String) state.get("codeId"));
                    }
                }
            }
        }
        answer(ex, 200, reply(2000, "success", array));
    }

    private void log(HttpExchange ex) throws IOException {
        logs().add(query(ex));
        if (!failed(ex)) {
            answer(ex, 200, reply(2000, "success", null));
        }
    }

    /** The caller's address, in the script form the IP lookup reads. */
    private void cityJson(HttpExchange ex) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("cip", ex.getRemoteAddress().getAddress().getHostAddress());
        o.addProperty("cid", "00");
        o.addProperty("cname", "loopback");
        answer(ex, 200, "var returnCitySN = " + o + ";\n");
    }

    private boolean failed(HttpExchange ex) throws IOException {
        int http = (Integer) state.get("failHttp");
        int code = (Integer) state.get("failCode");
        if (http != 0) {
            answer(ex, http, reply(code, "stand-in failure", null));
        } else if (code != 0) {
            // "data" must be present: the SDK drops a reply without it before reading the code.
            answer(ex, 200, reply(code, "stand-in failure", new JsonArray()));
        }
        return http != 0 || code != 0;
    }

    private static String reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (code != 2000 || data != null) {
            o.addProperty("message", message);
        }
        if (data != null) {
            o.add("data", data);
        }
        return o.toString();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // No kept-alive connections: the SDK's client doesn't retry one the server has dropped.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String shipped(String name) {
        try (InputStream in = PlatformServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("platform stand-in data missing: " + name, e);
        }
    }
}
