// Stand-in for the app's sync server: a small HTTP server on 127.0.0.1 at a free port. It serves
// the version answer, the signed config file and the promo files from the folder it is given,
// and records the install and event reports it receives.
package com.support.host;

import com.support.google.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class SyncServer {

    /** A report as received: its path, its query string and its form fields. */
    public static final class Report {
        public final String path;
        public final String query;
        public final Map<String, String> fields;

        Report(String path, String query, Map<String, String> fields) {
            this.path = path;
            this.query = query;
            this.fields = fields;
        }
    }

    public final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());
    private final File folder;
    private final HttpServer server;

    /**
     * Serves: GET /version, {"version": n} from the folder's config.json; GET /files/NAME, the
     * folder's file NAME, where a .json file that holds only data goes out signed as
     * {"data": ..., "token": ...}; POST /stats and /action, recorded.
     */
    public SyncServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address that the app's setting "sync.server" is to point at. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        try {
            if (path.equals("/version")) {
                JSONObject config = new JSONObject(read("config.json"));
                JSONObject data = config.optJSONObject("data") != null ? config.getJSONObject("data") : config;
                answer = new JSONObject().put("version", data.getJSONObject("settings").getInt("version"))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                answer = Files.readAllBytes(new File(folder, name).toPath());
                if (name.endsWith(".json")) {
                    JSONObject config = new JSONObject(new String(answer, StandardCharsets.UTF_8));
                    if (!config.has("data")) {
                        config = new JSONObject().put("data", config).put("token", AppConfig.computeToken(config));
                    }
                    answer = config.toString().getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.equals("/stats") || path.equals("/action")) {
                Map<String, String> fields = new LinkedHashMap<>();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                reports.add(new Report(path, exchange.getRequestURI().getRawQuery(), fields));
                answer = "ok".getBytes(StandardCharsets.UTF_8);
            } else {
                throw new IOException("not found");
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "text/plain");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
    }

    /** The reports received on the path, /stats for installs, /action for events. */
    public List<Report> reports(String path) {
        List<Report> found = new ArrayList<>();
        synchronized (reports) {
            for (Report report : reports) if (report.path.equals(path)) found.add(report);
        }
        return found;
    }
}
