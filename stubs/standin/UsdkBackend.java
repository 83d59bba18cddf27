/*
 * Stand-in for the USDK backend (a server that can't be had), on this machine: records login and
 * logout reports, creates orders (each needs a user, an amount above 0 and a signature) and serves
 * the notice page at /notice.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class UsdkBackend {
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    public final List<String> orders = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private final HttpServer server;

    public UsdkBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/report", exchange -> {
            Map<String, String> report = form(exchange);
            reports.add(report);
            System.out.println("USDK backend report " + report);
            reply(exchange, 200, "ok", "text/plain");
        });
        server.createContext("/order", exchange -> {
            Map<String, String> form = form(exchange);
            JsonObject order = JsonParser.parseString(form.getOrDefault("order", "{}")).getAsJsonObject();
            boolean valid = order.has("userId") && !order.get("userId").getAsString().isEmpty()
                    && order.has("amount") && order.get("amount").getAsDouble() > 0
                    && !form.getOrDefault("sign", "").isEmpty();
            if (valid) {
                String transId = "T" + nextOrder.getAndIncrement();
                orders.add(transId);
                System.out.println("USDK backend order " + transId + " " + order);
                reply(exchange, 200, transId, "text/plain");
            } else {
                System.out.println("USDK backend order refused " + order);
                reply(exchange, 400, "invalid order", "text/plain");
            }
        });
        server.createContext("/notice", exchange -> reply(exchange, 200,
                "<html><body><h1>Notice</h1><p>Servers are open.</p></body></html>", "text/html; charset=utf-8"));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void reply(HttpExchange exchange, int code, Object body, String type) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
