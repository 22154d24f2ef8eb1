/*
 * Stand-in for Fusion's blob API, to run and test the app without Fusion: it lists, gets, puts and
 * deletes blobs under /api/blobs, kept in memory with their content type. A request without the
 * Basic credentials given at start or a Fusion session cookie ("id") gets 401.
 *
 * Start: java stubs/FusionStub.java [port [userName password]]   (port 8764 by default)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Serves blob requests from one in-memory map keyed by the path after /api/blobs/. Any id cookie
 * with a non-empty value is accepted without being checked against a session, unlike the real
 * service, and every stored blob is lost when the process stops.
 */
public class FusionStub {

    record Blob(String contentType, byte[] body) {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8764;
        String basic = args.length > 2 ? "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes()) : null;
        Map<String, Blob> blobs = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/blobs", exchange -> {
            try (exchange) {
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                String id = exchange.getRequestURI().getPath().replaceFirst("^/api/blobs/?", "");
                String method = exchange.getRequestMethod();
                Blob blob = blobs.get(id);
                if (!(basic != null && basic.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                        || cookie != null && cookie.matches("(.*;\\s*)?id=[^;]+.*"))) {
                    send(exchange, 401, "text/plain", "unauthorized".getBytes());
                } else if (id.isEmpty() && method.equals("GET")) {
                    send(exchange, 200, "application/json", blobs.entrySet().stream().map(b -> meta(b.getKey(), b.getValue()))
                        .collect(Collectors.joining(",", "[", "]")).getBytes());
                } else if (!id.isEmpty() && method.equals("PUT")) {
                    blob = new Blob(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
                    blobs.put(id, blob);
                    send(exchange, 200, "application/json", meta(id, blob).getBytes());
                } else if (blob == null) {
                    send(exchange, 404, "text/plain", "no such blob".getBytes());
                } else if (method.equals("GET")) {
                    send(exchange, 200, blob.contentType(), blob.body());
                } else {
                    boolean delete = method.equals("DELETE") && blobs.remove(id) != null;
                    send(exchange, delete ? 204 : 405, null, new byte[0]);
                }
            }
        });
        server.start();
        System.out.println("Fusion stand-in listening on port " + port);
    }

    private static String meta(String id, Blob blob) {
        return "{\"id\":\"" + id.replaceAll("[\"\\\\]", "\\\\$0") + "\",\"contentType\":\"" + blob.contentType() + "\"}";
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
