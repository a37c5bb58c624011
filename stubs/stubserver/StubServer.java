package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers of the app's makers (ad SDK A's config and reports, ad SDK B's config,
 * the news SDK's config, location, reports and news lists): one small HTTP server on 127.0.0.1
 * that serves the data files in stubs/data and works on what it is sent. The app finds it through
 * the setting server_url. Start it alone with: java -cp target/classes:GSON_JAR stubserver.StubServer PORT
 */
public class StubServer {
    public static final Path DATA = Paths.get("stubs", "data");

    /**
     * Every report the server read, decoded, as its key=value fields, in the order received.
     */
    public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("stand-in server on http://127.0.0.1:" + args[0]);
    }

    /**
     * Starts the server on the port of a setting such as http://127.0.0.1:18321, once per process.
     */
    public static synchronized void start(String baseUrl) throws IOException {
        if (server == null) {
            start(URI.create(baseUrl).getPort());
        }
    }

    public static synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/config/getLocation", StubServer::getLocation);
        route("/open/report", StubServer::report);
        route("/page", AppEndpoints::page);
        route("/getConfig", ZyEndpoints::getConfig);
        route("/open/config", AdEndpoints::config);
        route("/news", NewsEndpoints::news);
        server.start();
    }

    interface Endpoint {
        Object answer(Map<String, String> query, String body) throws IOException;
    }

    private static void route(String path, final Endpoint endpoint) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] out;
                int code = 200;
                String type = "application/json; charset=utf-8";
                try {
                    String body = read(exchange.getRequestBody());
                    Object answer = endpoint.answer(form(exchange.getRequestURI().getRawQuery()), body);
                    if (answer instanceof Path) { // a data file, served as it is
                        type = URLConnection.guessContentTypeFromName(answer.toString());
                        out = Files.readAllBytes((Path) answer);
                    } else
                    out = (answer instanceof String ? (String) answer : new Gson().toJson(answer))
                            .getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    code = 500;
                    out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(code, out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            }
        });
    }

    // ---- shared helpers ----

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    /**
     * Parses a=1&b=2 (a query string or a form body).
     */
    static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static JsonElement data(String file) throws IOException {
        return new Gson().fromJson(Files.readString(DATA.resolve(file)), JsonElement.class);
    }

    static JsonObject answer(int errCode, String errMsg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", errCode);
        o.addProperty("errMsg", errMsg);
        o.add("data", new Gson().toJsonTree(data));
        return o;
    }

    // ---- endpoints ----

    /**
     * Province and city of the region whose box holds the coordinates (hundredths of a degree).
     */
    static Object getLocation(Map<String, String> query, String body) throws IOException {
        Map<String, String> params = form(body);
        double lat, lng;
        try {
            lat = Integer.parseInt(params.get("latitude")) / 100.0;
            lng = Integer.parseInt(params.get("longitude")) / 100.0;
        } catch (RuntimeException e) {
            return answer(1, "bad coordinates", null);
        }
        JsonArray regions = data("regions.json").getAsJsonArray();
        for (JsonElement e : regions) {
            JsonObject r = e.getAsJsonObject();
            if (lat >= r.get("minLat").getAsDouble() && lat <= r.get("maxLat").getAsDouble()
                    && lng >= r.get("minLng").getAsDouble() && lng <= r.get("maxLng").getAsDouble()) {
                JsonObject d = new JsonObject();
                d.add("province", r.get("province"));
                d.add("city", r.get("city"));
                return answer(0, "ok", d);
            }
        }
        return answer(2, "unknown region", null);
    }

    /**
     * A report's body is its key=value fields, Base64-encoded (ReportCipher); one that doesn't
     * decode to fields with an event type is refused.
     */
    static Object report(Map<String, String> query, String body) {
        Map<String, String> fields;
        try {
            fields = form(new String(Base64.getDecoder().decode(body.trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return answer(1, "unreadable report", null);
        }
        if (!fields.containsKey("e")) {
            return answer(1, "unreadable report", null);
        }
        reports.add(fields);
        return answer(0, "ok", null);
    }
}
