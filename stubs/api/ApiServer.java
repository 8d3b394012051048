// Stand-in for the festival's REST API, which cannot be reached here: serves a data folder on loopback.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /a/b answers the JSON of DATA_DIR/a/b.json. A JSON array is paged as the app asks
 * (maxperpage, p from 1) into {"data": [...], "_links": {"next": {"href": ...}}}, next left out on
 * the last page. Usage: java stubs/api/ApiServer.java PORT DATA_DIR
 */
public class ApiServer {
    private final HttpServer server;
    private final Path dataDir;

    public ApiServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("API stand-in on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = dataDir.resolve(path.substring(1) + ".json").normalize();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(dataDir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
        send(exchange, 200, json.startsWith("[") ? page(path, json, query(exchange.getRequestURI().getRawQuery())) : json);
    }

    /** One page of a JSON array, cut at the array's top-level commas. */
    private static String page(String path, String array, Map<String, String> query) {
        List<String> elements = new ArrayList<>();
        int depth = 0;
        int start = 1;
        boolean inString = false;
        for (int i = 1; i < array.length() - 1; i++) {
            char c = array.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') inString = true;
            else if (c == '{' || c == '[') depth++;
            else if (c == '}' || c == ']') depth--;
            else if (c == ',' && depth == 0) {
                elements.add(array.substring(start, i).trim());
                start = i + 1;
            }
        }
        String last = array.substring(start, array.length() - 1).trim();
        if (!last.isEmpty()) elements.add(last);

        int perPage = Integer.parseInt(query.getOrDefault("maxperpage", "25"));
        int page = Integer.parseInt(query.getOrDefault("p", "1"));
        int from = Math.min((page - 1) * perPage, elements.size());
        String data = String.join(",", elements.subList(from, Math.min(from + perPage, elements.size())));
        String next = from + perPage < elements.size()
                ? "\"next\":{\"href\":\"" + path + "?maxperpage=" + perPage + "&p=" + (page + 1) + "\"}" : "";
        return "{\"data\":[" + data + "],\"_links\":{" + next + "}}";
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            result.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
