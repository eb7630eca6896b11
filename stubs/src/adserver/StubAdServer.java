/*
 * Stand-in for the SDK's ad server, which can't be had here. Tests and the example start it in
 * their own process on 127.0.0.1 and a free port, and point the system property azad.server at
 * getUrl(). Its slots come from stubs/adserver/slots.json ("{server}" stands for its own address);
 * it keeps and prints each report, and serves the files in stubs/adserver/files/.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubAdServer {

    private static final Path DIR = Paths.get("stubs", "adserver");

    private final HttpServer server;
    private final JSONObject slots;
    private final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    public StubAdServer() throws IOException, JSONException {
        slots = new JSONObject(Files.readString(DIR.resolve("slots.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad", this::ad);
        server.createContext("/report", this::report);
        server.createContext("/files/", this::file);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The reports received so far, oldest first. */
    public List<JSONObject> getReports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    private void ad(HttpExchange exchange) throws IOException {
        try {
            String slot = new JSONObject(body(exchange)).optString("adId");
            JSONObject entry = slots.optJSONObject(slot);
            JSONObject answer;
            if (entry == null) {
                answer = new JSONObject().put("code", 1).put("msg", "unknown slot: " + slot);
            } else {
                answer = new JSONObject(entry.toString().replace("{server}", getUrl())).put("code", 0);
            }
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void report(HttpExchange exchange) throws IOException {
        try {
            JSONObject report = new JSONObject(body(exchange));
            reports.add(report);
            System.out.println("ad server report: " + report);
            send(exchange, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path path = DIR.resolve("files").resolve(name);
        if (!Files.isRegularFile(path)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        // Images go out as plain bytes: on a JVM, URL.getContent() turns image/* into an AWT
        // image, where Android, like HttpRequester.downloadImage, expects a stream.
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(path));
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
