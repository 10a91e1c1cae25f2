// Stand-in for the beatstore web service (api.beatstore.example and beatstore.example): the real
// service is not reachable from here. A small HTTP server on 127.0.0.1 serving the calls the app
// makes from the data files in stubs/beatstore/data; the app reaches it through the JVM's
// http.proxyHost/http.proxyPort properties, so the URLs in the app stay as written.
package beatstore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeatstoreServer {
    static final File DATA = new File("stubs/beatstore/data");

    // One server per class loader; start() points the proxy properties at it on every call, so the
    // app talks to the server of whoever called start() last.
    private static BeatstoreServer running;

    private final HttpServer server;
    private final Map<String, List<String>> purchases = new HashMap<>();
    private final List<String> reviews = Collections.synchronizedList(new ArrayList<String>());

    private BeatstoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // Started from a daemon thread so the server's own thread is a daemon too and does not
        // keep the JVM alive after the tests.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static synchronized BeatstoreServer start() {
        if (running == null) {
            try {
                running = new BeatstoreServer();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the beatstore server", e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(running.port()));
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized void addPurchase(String hash, String presetId) {
        purchases.computeIfAbsent(hash, k -> new ArrayList<>()).add(presetId);
    }

    public List<String> reviews() {
        synchronized (reviews) {
            return new ArrayList<>(reviews);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (!"api.beatstore.example".equals(host) && !"beatstore.example".equals(host)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/preset_config")) {
                sendFile(exchange, new File(DATA, "preset_config.json"), "application/json");
            } else if (path.equals("/preset_tutorials")) {
                sendFile(exchange, new File(DATA, "preset_tutorials.json"), "application/json");
            } else if (path.startsWith("/user_presets/")) {
                send(exchange, 200, "application/json", userPresets(path.substring("/user_presets/".length())));
            } else if (path.equals("/add_review")) {
                String message = queryParameter(uri.getRawQuery(), "message");
                if (message != null) {
                    reviews.add(message);
                }
                send(exchange, 200, "application/json", "{\"success\":\"1\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/resources/crazy_pads/presetLogos/")) {
                String name = path.substring("/resources/crazy_pads/presetLogos/".length());
                sendFile(exchange, new File(new File(DATA, "presetLogos"), name), "image/png");
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private byte[] userPresets(String hash) throws IOException {
        JsonArray bought = new JsonArray();
        synchronized (this) {
            for (String id : purchases.getOrDefault(hash, Collections.<String>emptyList())) {
                bought.add(id);
            }
        }
        JsonArray notFree = new JsonArray();
        String config = new String(Files.readAllBytes(new File(DATA, "preset_config.json").toPath()), StandardCharsets.UTF_8);
        JsonArray presets = JsonParser.parseString(config).getAsJsonObject().getAsJsonArray("presets");
        for (int i = 0; i < presets.size(); i++) {
            JsonElement free = presets.get(i).getAsJsonObject().get("free");
            if (free != null && !free.getAsBoolean()) {
                notFree.add(Integer.toString(i));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "1");
        answer.add("presets", bought);
        answer.add("not_free", notFree);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String queryParameter(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) {
                return URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
