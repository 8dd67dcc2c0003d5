// Stand-in for the ad server of the SDK's own ad client (com.seldenix.ssp.ad): a plain local ad service on loopback, not the real one.
package standin.ssp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * Loopback HTTP server that speaks the client's protocol:
 * <ul>
 * <li>{@code GET /ssp/ad?appid&sposid&adtype&count&crequestid&...}: {@code count} ads (at least one) from the shipped ad.json (the SAAllianceEngineData
 * reply), its crequestid echoed (or made up when absent); paths in it are made absolute against {@link #base()} at serve
 * time; {@code materialByAdtype} in ad.json adds fields per adtype (the reward video carries its video).</li>
 * <li>{@code GET /ssp/stats?...}: the client's stats; answers {@code {"code":0}}.</li>
 * <li>{@code /img/ad.png}, {@code /video/ad.mp4}, {@code /landing.html}, {@code /app/demo.apk}: the shipped files.</li>
 * <li>{@code /t/<name>?...}: tracking (pa, ca, ldpca, lurl, nurl, ledp, dlstart, dldone); empty 200.</li>
 * </ul>
 * Every request is recorded as "path?query" in {@link #hits()}.
 * <p>{@link #get()} starts it once per JVM and sets the system property {@value #HOST_PROPERTY} (read by the client's
 * http.action.AdRequestAction and countdown.AdReporter) to {@code http://127.0.0.1:<port>}.
 */
public final class SspServer {
    public static final String HOST_PROPERTY = "seldenix.ssp.host";
    private static SspServer instance;

    private final HttpServer server;
    private final String base;
    private final JsonObject shipped;
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Consumer<JsonObject>> edits = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, Boolean> noFills = new HashMap<>();
    private final AtomicLong requestIds = new AtomicLong();

    public static synchronized SspServer get() {
        if (instance == null) {
            try {
                instance = new SspServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in ssp server did not start", e);
            }
        }
        System.setProperty(HOST_PROPERTY, instance.base);
        return instance;
    }

    private SspServer() throws IOException {
        shipped = JsonParser.parseString(new String(read("ad.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/ssp/ad", this::ad);
        server.createContext("/ssp/stats", ex -> reply(ex, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/img/ad.png", ex -> reply(ex, 200, "image/png", read("ad.png")));
        server.createContext("/video/ad.mp4", ex -> reply(ex, 200, "video/mp4", read("ad.mp4")));
        server.createContext("/landing.html", ex -> reply(ex, 200, "text/html; charset=utf-8", read("landing.html")));
        server.createContext("/app/demo.apk", ex -> reply(ex, 200, "application/vnd.android.package-archive", read("demo.apk")));
        server.createContext("/t/", ex -> reply(ex, 200, "text/plain", new byte[0]));
        server.createContext("/", ex -> reply(ex, 404, "text/plain", new byte[0]));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ssp-standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** {@code http://127.0.0.1:<port>}. */
    public String base() {
        return base;
    }

    /** Back to the shipped ad for every placement; hits emptied. */
    public synchronized void reset() {
        edits.clear();
        failures.clear();
        noFills.clear();
        hits.clear();
    }

    /** The ad item served for this placement is first handed to {@code edit} (URLs already absolute). */
    public synchronized void serve(String sposid, Consumer<JsonObject> edit) {
        edits.put(sposid, edit);
    }

    /** No fill for this placement: {@code "data":null} (with a message) when {@code dataNull}, else {@code "data":[]}. */
    public synchronized void noFill(String sposid, boolean dataNull) {
        noFills.put(sposid, dataNull);
    }

    /** The ad request for this placement answers this HTTP status (e.g. 500) with no ad. */
    public synchronized void failWith(String sposid, int httpStatus) {
        failures.put(sposid, httpStatus);
    }

    /** Recorded requests, "path?query" in arrival order. */
    public List<String> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    /** Recorded requests whose path starts with {@code prefix} (e.g. "/t/ca"). */
    public List<String> hits(String prefix) {
        List<String> out = new ArrayList<>();
        for (String h : hits()) {
            if (h.startsWith(prefix)) {
                out.add(h);
            }
        }
        return out;
    }

    private void ad(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String sposid = q.getOrDefault("sposid", "");
        Integer status;
        Boolean noFill;
        Consumer<JsonObject> edit;
        synchronized (this) {
            status = failures.get(sposid);
            noFill = noFills.get(sposid);
            edit = edits.get(sposid);
        }
        if (status != null) {
            reply(ex, status, "text/plain", ("stand-in failure " + status).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject out = absolute(shipped.getAsJsonObject("reply").deepCopy()).getAsJsonObject();
        if (noFill != null) {
            if (noFill) {
                out.add("data", null);
                out.addProperty("message", "no ad for " + sposid);
            } else {
                out.add("data", new JsonArray());
            }
        } else {
            JsonObject item = out.getAsJsonArray("data").get(0).getAsJsonObject();
            String id = q.get("crequestid");
            item.addProperty("crequestid", id == null || id.isEmpty() ? "standin-" + requestIds.incrementAndGet() : id);
            JsonObject byType = shipped.getAsJsonObject("materialByAdtype").getAsJsonObject(q.getOrDefault("adtype", ""));
            if (byType != null) {
                for (Map.Entry<String, JsonElement> e : absolute(byType.deepCopy()).getAsJsonObject().entrySet()) {
                    item.getAsJsonObject("material").add(e.getKey(), e.getValue());
                }
            }
            // As many ads as the request counts, at least one; each goes through the edit.
            JsonArray data = out.getAsJsonArray("data");
            data.remove(0);
            int count = Math.max(1, Integer.parseInt(q.getOrDefault("count", "1")));
            for (int i = 0; i < count; i++) {
                JsonObject ad = item.deepCopy();
                if (edit != null) {
                    edit.accept(ad);
                }
                data.add(ad);
            }
        }
        reply(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Strings that are server paths ("/...") become URLs of this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(absolute(m.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    /** Query parameters, plus form fields of a POST body. */
    private Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), q);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), q);
        }
        return q;
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        hits.add(ex.getRequestURI().getRawPath() + (q == null ? "" : "?" + q));
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) {
                os.write(body);
            }
        }
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = SspServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("stand-in ssp server: missing " + name + " on the class path");
            }
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
