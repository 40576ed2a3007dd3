// Plumbing of the replacement servers (ApiServer for the app's REST API, LuceoServer for Luceo),
// which stand in here for servers that can't be reached: an HTTP server on 127.0.0.1 that hands
// each request to the route of its path and writes the route's reply.
package replacement;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A route answers a request from its parameters (query and form body together) and headers, or
 * refuses it by throwing {@link Refusal}; each server words refusals in its own JSON.
 * Requests are answered one at a time, under the server's lock, so routes share plain maps.
 */
public abstract class ReplacementServer {

    static final Gson GSON = new Gson();

    private final Map<String, Route> routes = new HashMap<>();
    private final int port;

    ReplacementServer(int port) {
        this.port = port;
    }

    /** Answers one request. */
    interface Route {
        Reply answer(Request request);
    }

    /** A request: its parameters and the exchange it came with. */
    static final class Request {
        final Map<String, String> params = new HashMap<>();
        final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }

        String param(String name) {
            return params.get(name);
        }

        /** The named parameter; refused with 400 when missing or empty. */
        String required(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Refusal(400, "Missing " + name);
            }
            return value;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** A reply: status, content type, body, and where a redirect leads. */
    static final class Reply {
        final int status;
        final String type;
        final String body;
        final String location;

        Reply(int status, String type, String body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json", GSON.toJson(value), null);
        }
    }

    /** A refused request, answered with this status and message. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Words a refusal. */
    abstract Reply refusal(int status, String message);

    void route(String path, Route route) {
        routes.put(path, route);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Starts listening on 127.0.0.1 at this server's port.
     */
    public synchronized void start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        synchronized (this) {
            Route route = routes.get(exchange.getRequestURI().getPath());
            try {
                if (route == null) {
                    throw new Refusal(404, "Not found");
                }
                reply = route.answer(new Request(exchange));
            } catch (Refusal refusal) {
                reply = refusal(refusal.status, refusal.getMessage());
            } catch (RuntimeException e) {
                reply = refusal(500, String.valueOf(e));
            }
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
