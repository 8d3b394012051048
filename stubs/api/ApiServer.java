// Stand-in for the festival's REST API, which cannot be reached here: serves a data folder on loopback.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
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
 * the last page; tickets and wallets are looked up by code (see connect). Usage: java
 * stubs/api/ApiServer.java PORT DATA_DIR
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

    /** From now on answers requests below path with status and body as given, e.g. a proxy's error page. */
    public void answer(String path, int status, String body) {
        server.createContext(path, exchange -> send(exchange, status, body));
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("API stand-in on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (path.endsWith("/tickets/validate") || path.endsWith("/wallets/connect")) {
            connect(exchange, path.substring(1, path.lastIndexOf('/')), rawQuery);
            return;
        }
        Path file = dataDir.resolve(path.substring(1) + ".json").normalize();
        if (path.endsWith("/tickets") && Files.isDirectory(dataDir.resolve(path.substring(1)))) {
            String form = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).readLine();
            userTickets(exchange, dataDir.resolve(path.substring(1)), query(form).get("email"));
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(dataDir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
        send(exchange, 200, json.startsWith("[") ? page(path, json, query(exchange.getRequestURI().getRawQuery())) : json);
    }

    /**
     * A ticket (GET .../tickets/validate) or wallet (GET .../wallets/connect) by its code: the JSON of
     * DATA_DIR/.../tickets/CODE.json or .../wallets/CODE.json. When that JSON lists
     * "validation_fields", the request must send the same values as validation_fields[], else the
     * answer is the API's validation_required error with the JSON's "input".
     */
    private void connect(HttpExchange exchange, String folder, String rawQuery) throws IOException {
        String code = query(rawQuery).get("code");
        Path file = dataDir.resolve(folder + "/" + code + ".json").normalize();
        if (code == null || !file.startsWith(dataDir.resolve(folder)) || !Files.isRegularFile(file)) {
            send(exchange, 404, "{\"error_type\":\"not_found\",\"error_message\":\"Unknown code " + code + "\"}");
            return;
        }
        String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
        String expected = value(json, "validation_fields");
        List<String> sent = new ArrayList<>();
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith("validation_fields%5B%5D=") || pair.startsWith("validation_fields[]=")) {
                sent.add("\"" + URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8") + "\"");
            }
        }
        if (expected != null && !expected.equals("null") && !elements(expected).equals(sent)) {
            String input = value(json, "input");
            send(exchange, 422, "{\"error_type\":\"validation_required\",\"error_message\":\"Validation required\",\"input\":"
                    + (input == null ? "[]" : input) + "}");
            return;
        }
        send(exchange, 200, json);
    }

    /** The tickets of a user (POST .../tickets, form email=E): {"tickets": [...]} of the folder's tickets with that email. */
    private static void userTickets(HttpExchange exchange, Path folder, String email) throws IOException {
        List<String> tickets = new ArrayList<>();
        try (java.util.stream.Stream<Path> files = Files.list(folder)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
                if (email != null && ("\"" + email + "\"").equals(value(json, "email"))) tickets.add(json);
            }
        }
        send(exchange, 200, "{\"tickets\":[" + String.join(",", tickets) + "]}");
    }

    /** The JSON text of a top-level key of an object, or null. */
    private static String value(String object, String key) {
        for (String member : elements(object)) {
            if (member.startsWith("\"" + key + "\"")) return member.substring(member.indexOf(':') + 1).trim();
        }
        return null;
    }

    /** The top-level elements of a JSON array (or members of an object), cut at its top-level commas. */
    private static List<String> elements(String array) {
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
        return elements;
    }

    /** One page of a JSON array. */
    private static String page(String path, String array, Map<String, String> query) {
        List<String> elements = elements(array);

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
