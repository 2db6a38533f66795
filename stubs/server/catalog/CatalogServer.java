// Stand-in for the game catalog server (the real one can't be had here): answers /check.json from the catalog
// file data/catalog.json, and serves a plain page per game and the images in data/img/.
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CatalogServer {
    private static final File DATA = new File(System.getProperty("catalog.data", "stubs/server/catalog/data"));
    /** The query of the last /check.json request, for the log and the tests. */
    public static volatile String lastCheck;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    /** Serves on 127.0.0.1:port until the JVM ends. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", CatalogServer::handle);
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
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        JSONObject catalog = new JSONObject(new String(Files.readAllBytes(new File(DATA, "catalog.json").toPath()), StandardCharsets.UTF_8));
        if (path.equals("/check.json") && exchange.getRequestURI().getQuery() != null) {
            lastCheck = exchange.getRequestURI().getQuery();
            System.out.println("catalog: GET /check.json?" + lastCheck);
            resolve(catalog.getJSONArray("games"), base);
            send(exchange, 200, "application/json", new JSONObject().put("data", catalog).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/games/") && path.endsWith(".html") && find(catalog.getJSONArray("games"), path) != null) {
            JSONObject game = find(catalog.getJSONArray("games"), path);
            String page = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + game.getString("name")
                    + "</title></head><body style=\"background:#" + game.getString("color").split(",")[0] + "\"><h1>" + game.getString("name")
                    + "</h1><button id=\"next\" onclick=\"QuickAds.showAfg()\">Next level</button></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/") && new File(DATA, path).isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(DATA, path).toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Makes the catalog's paths (icon, background, url) absolute on this server, topics' inner games too. */
    private static void resolve(JSONArray games, String base) throws JSONException {
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            for (String key : new String[]{"icon", "background", "url"}) {
                if (game.has(key)) game.put(key, base + game.getString(key));
            }
            if (game.has("games")) resolve(game.getJSONArray("games"), base);
        }
    }

    /** The game whose url is this path, searched in topics too; null if none. */
    private static JSONObject find(JSONArray games, String path) throws JSONException {
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            if (path.equals(game.optString("url"))) return game;
            JSONObject inner = game.has("games") ? find(game.getJSONArray("games"), path) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
