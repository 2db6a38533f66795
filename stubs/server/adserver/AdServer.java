// Stand-in for the ad SDK's server (the real one can't be had here): answers /init with the app's config and
// /cl with the placement's campaigns, both from the data file data/ads.json, takes the reports (/lr, /vpc,
// /at/impr, /tr, /videotr, the campaigns' /imp/ and /clk/ trackers) into its log, and serves the files of data/res/.
package adserver;

import com.pelderix.ads.AesCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class AdServer {
    private static final File DATA = new File(System.getProperty("adserver.data", "stubs/server/adserver/data"));
    /** One line per request received, in arrival order: "METHOD /path k=v ..." (see line). */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18081);
    }

    /** Serves on 127.0.0.1:port until the JVM ends. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AdServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            answer(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException, JSONException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        JSONObject ads = new JSONObject(new String(Files.readAllBytes(new File(DATA, "ads.json").toPath()), StandardCharsets.UTF_8));
        if (method.equals("POST") && path.equals("/cl")) {
            // v=6: AES(JSON); v=7: AES(gzip(JSON))
            JSONObject request = decode(body, "7".equals(query.get("v")));
            line(method, path, "v", query.get("v"), "pid", field(request, "pid"));
            if (request == null) {
                send(exchange, 400, "text/plain", "bad body".getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject answer = campaigns(ads, field(request, "pid"), request.optJSONArray("cids"), base);
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (method.equals("POST") && path.equals("/lr")) {
            JSONObject request = decode(body, true);
            line(method, path, "pid", field(request, "pid"), "t", query.get("t"), "mapp", field(request, "mapp"));
            send(exchange, request == null ? 400 : 200, "text/plain", new byte[0]);
        } else if (method.equals("POST") && path.equals("/vpc")) {
            // the rewarded video's callback {"t", "p": pid, "content": the app's custom data}; the SDK needs a 200
            JSONObject request = decode(body, false);
            line(method, path, "pid", field(request, "p"), "content", field(request, "content"));
            if (request == null) {
                send(exchange, 400, "text/plain", "bad body".getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject answer = new JSONObject().put("pid", field(request, "p")).put("content", field(request, "content"));
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (method.equals("POST") && path.equals("/at/impr")) {
            JSONObject request = parse(new String(body, StandardCharsets.UTF_8));
            line(method, path, "pid", field(request, "pid"), "type", field(request, "type"));
            send(exchange, request == null ? 400 : 200, "text/plain", new byte[0]);
        } else if (method.equals("GET") && (path.equals("/tr") || path.equals("/videotr"))) {
            line(method, path, "pid", query.get("pid"), "event", query.get("event"), "mapp", query.get("mapp"));
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (method.equals("GET") && path.equals("/init")) {
            line(method, path);
            JSONObject config = ads.getJSONObject("apps").optJSONObject(String.valueOf(query.get("k")));
            if (config == null) {
                send(exchange, 404, "text/plain", "unknown app key".getBytes(StandardCharsets.UTF_8));
            } else {
                config.put("labels", new JSONObject().put("sdk", base).put("tk", base));
                send(exchange, 200, "application/json", config.toString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (method.equals("GET") && (path.startsWith("/imp/") || path.startsWith("/clk/"))) {
            line(method, path);
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (method.equals("GET") && path.startsWith("/res/") && !path.contains("..") && new File(DATA, path).isFile()) {
            line(method, path);
            send(exchange, 200, type(path), Files.readAllBytes(new File(DATA, path).toPath()));
        } else {
            line(method, path);
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {"campaigns": [...], "placement_conf_allow_skip_seconds": n}: the placement's campaigns not in cids. */
    private static JSONObject campaigns(JSONObject ads, String pid, JSONArray cids, String base) throws JSONException {
        Set<String> capped = new HashSet<>();
        for (int i = 0; cids != null && i < cids.length(); i++) capped.add(String.valueOf(cids.optLong(i)));
        JSONArray all = pid == null ? null : ads.getJSONObject("campaigns").optJSONArray(pid);
        JSONArray answer = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject campaign = all.getJSONObject(i);
            if (!capped.contains(campaign.optString("campaign_id"))) answer.put(resolve(campaign, base));
        }
        return new JSONObject().put("campaigns", answer).put("placement_conf_allow_skip_seconds", ads.optInt("allow_skip_seconds"));
    }

    /** Makes the campaign's paths ("/res/...", "/imp/...") absolute on this server, in its lists too. */
    private static JSONObject resolve(JSONObject campaign, String base) throws JSONException {
        for (Iterator<String> it = campaign.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = campaign.get(key);
            if (value instanceof String && ((String) value).startsWith("/")) campaign.put(key, base + value);
            for (int i = 0; value instanceof JSONArray && i < ((JSONArray) value).length(); i++) {
                String item = ((JSONArray) value).optString(i);
                if (item.startsWith("/")) ((JSONArray) value).put(i, base + item);
            }
        }
        return campaign;
    }

    /** The body's JSON: decrypted with the SDK's own AesCipher (key AdtAds.protocolKey), gunzipped when gzip; null if it doesn't decode. */
    private static JSONObject decode(byte[] body, boolean gzip) {
        try {
            byte[] plain = AesCipher.decryptBytes(body);
            if (gzip) plain = readAll(new GZIPInputStream(new ByteArrayInputStream(plain)));
            return parse(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** The string field, null when the object or the field is missing. */
    private static String field(JSONObject json, String key) {
        return json == null ? null : json.optString(key, null);
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Logs "METHOD path k=v ..." for the pairs whose value is present, and prints it. */
    private static void line(String method, String path, String... pairs) {
        StringBuilder line = new StringBuilder(method).append(' ').append(path);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) line.append(' ').append(pairs[i]).append('=').append(pairs[i + 1]);
        }
        log.add(line.toString());
        System.out.println("adserver: " + line);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".css")) return "text/css; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
