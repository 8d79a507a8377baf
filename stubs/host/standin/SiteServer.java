// Stand-in for the video site's API on the hosts the app names (content.example, api.media-service.example,
// api.media.example, backend.example): http on 80 and https on 443, with the self-signed certificate in
// stubs/server.p12. stubs/hosts points those names at this machine (-Djdk.net.hosts.file) and
// stubs/truststore.p12 trusts the certificate (-Djavax.net.ssl.trustStore). It answers from a catalog that a
// run or test gives it (stubs/catalog.json is the run's):
//   {"update": {version, path, changelog}, "files": {"/path": "text" or {"text": .., "charset": ..}},
//    "movie": [items], "serial": [items], "bookmarks": {"token": [items]}}
// and serves /android-update/update.php, the files, /list?type=... (a type it lacks is 404), /list?search=..., /bookmarks/list?token=...
// and /echo, which sends back the request's method, headers and body as JSON. {"down": true} answers 503 to all.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SiteServer {

    private static SiteServer running;

    private volatile JsonObject catalog = new JsonObject();

    private SiteServer() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this::handle);
            server.start();
        }
    }

    /** Starts the server once for this JVM and has it answer from the given catalog from now on. */
    public static synchronized void start(String catalogJson) throws Exception {
        if (running == null) {
            running = new SiteServer();
        }
        running.catalog = JsonParser.parseString(catalogJson).getAsJsonObject();
    }

    /** Starts it with a catalog file, as stubs/catalog.json. */
    public static void startWithFile(String path) throws Exception {
        start(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject data = catalog;
        JsonElement files = data.get("files");
        if (data.has("down")) {
            send(exchange, 503, "down".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/android-update/update.php") && data.has("update")) {
            send(exchange, 200, data.get("update").toString().getBytes(StandardCharsets.UTF_8));
        } else if (files != null && files.getAsJsonObject().has(path)) {
            JsonElement file = files.getAsJsonObject().get(path);
            boolean plain = file.isJsonPrimitive();
            String text = plain ? file.getAsString() : file.getAsJsonObject().get("text").getAsString();
            Charset charset = plain ? StandardCharsets.UTF_8
                    : Charset.forName(file.getAsJsonObject().get("charset").getAsString());
            send(exchange, 200, text.getBytes(charset));
        } else if (path.equals("/list") && query.containsKey("search")) {
            JsonArray found = new JsonArray();
            String term = query.get("search").toLowerCase(Locale.ROOT);
            for (String type : new String[] {"movie", "serial"}) {
                for (JsonElement item : items(data, type)) {
                    String name = item.getAsJsonObject().getAsJsonObject("details").get("name").getAsString();
                    if (name.toLowerCase(Locale.ROOT).contains(term)) {
                        found.add(item);
                    }
                }
            }
            sendList(exchange, found, "search");
        } else if (path.equals("/list") && data.has(query.getOrDefault("type", ""))) {
            sendList(exchange, items(data, query.get("type")), query.get("type"));
        } else if (path.equals("/bookmarks/list") && query.containsKey("token")) {
            JsonObject bookmarks = data.has("bookmarks") ? data.getAsJsonObject("bookmarks") : new JsonObject();
            JsonElement list = bookmarks.get(query.get("token"));
            sendList(exchange, list == null ? new JsonArray() : list.getAsJsonArray(), "bookmarks");
        } else if (path.equals("/echo")) {
            Map<String, Object> echo = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(Locale.ROOT), String.join(",", header.getValue()));
            }
            echo.put("method", exchange.getRequestMethod());
            echo.put("headers", headers);
            echo.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, 200, new Gson().toJson(echo).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonArray items(JsonObject data, String type) {
        JsonElement list = data.get(type);
        return list == null || !list.isJsonArray() ? new JsonArray() : list.getAsJsonArray();
    }

    private static void sendList(HttpExchange exchange, JsonArray items, String type) throws IOException {
        JsonObject page = new JsonObject();
        page.addProperty("current", 1);
        JsonObject list = new JsonObject();
        list.add("channels", items);
        list.add("page", page);
        list.addProperty("type", type);
        send(exchange, 200, list.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
