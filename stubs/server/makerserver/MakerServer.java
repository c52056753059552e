// Stand-in for the maker's server, which can't be had here. It records each install that the app's
// install count posts, and serves the list of the maker's apps from apps.tsv beside it, with the
// icons from icons/. Run it alone with: java stubs/server/makerserver/MakerServer.java
package makerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MakerServer {
    /** The port that the app's settings (insert_install_count_url, more_apps_url) name. */
    public static final int PORT = 8765;

    private final HttpServer server;
    private final Path dataDir;
    private final List<Map<String, String>> installs = Collections.synchronizedList(new ArrayList<>());

    private MakerServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/install", this::install);
        server.createContext("/apps", this::apps);
        server.createContext("/icons/", this::icon);
        server.start();
    }

    public static MakerServer start(Path dataDir) throws IOException {
        return new MakerServer(dataDir);
    }

    public void stop() {
        server.stop(0);
    }

    /** The form fields of every install recorded so far. */
    public List<Map<String, String>> installs() {
        return new ArrayList<>(installs);
    }

    private void install(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        installs.add(fields);
        send(exchange, 200, "text/plain", String.valueOf(installs.size()).getBytes(StandardCharsets.UTF_8));
    }

    /** apps.tsv: one app a line, name, version, size in kilobytes, icon file and description. */
    private void apps(HttpExchange exchange) throws IOException {
        String iconBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
        StringBuilder json = new StringBuilder("[");
        for (String line : Files.readAllLines(dataDir.resolve("apps.tsv"), StandardCharsets.UTF_8)) {
            String[] cols = line.split("\t");
            if (cols.length < 5) continue;
            if (json.length() > 1) json.append(',');
            json.append("{\"name\":").append(quote(cols[0]))
                    .append(",\"version\":").append(quote(cols[1]))
                    .append(",\"size\":").append(Integer.parseInt(cols[2].trim()))
                    .append(",\"iconUrl\":").append(quote(iconBase + cols[3]))
                    .append(",\"simpleDesc\":").append(quote(cols[4])).append('}');
        }
        send(exchange, 200, "application/json; charset=utf-8", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        Path icons = dataDir.resolve("icons");
        Path file = icons.resolve(exchange.getRequestURI().getPath().substring("/icons/".length())).normalize();
        if (!file.startsWith(icons) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no such icon".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/server"));
        System.out.println("Maker's server stand-in on http://localhost:" + PORT);
    }
}
