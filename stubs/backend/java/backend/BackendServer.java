// Stand-in for the app's servers (central, tenant gateway, service and IoT hosts): a small HTTP
// server on 127.0.0.1 with in-memory state. Each *Routes class serves the paths of one module and
// computes every answer from what was sent and what was stored before. Tests and the start command
// run it in-process; the app reaches it through the system property "backend.url".
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** The system property through which the app finds this server. */
    public static final String PROPERTY = "backend.url";

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A module's paths; each implementation keeps its own state. */
    public interface Routes {
        void register(BackendServer server);
    }

    /** Thrown by a handler to answer with a business error code and message. */
    public static final class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A handler's answer sent as it is, outside the JSON envelope (media files). */
    public record Raw(String contentType, byte[] bytes) {
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final List<Object[]> templates = new ArrayList<>();
    private final HttpServer http;
    public final Accounts accounts = new Accounts();
    /** Every request served, "METHOD /path", oldest first. */
    public final List<String> log = new ArrayList<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server with every module's routes, and points the app at it. */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        for (Routes routes : RouteList.all()) {
            routes.register(server);
        }
        server.http.start();
        System.setProperty(PROPERTY, server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        System.clearProperty(PROPERTY);
    }

    public void get(String path, Handler handler) {
        route("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        route("POST", path, handler);
    }

    public void put(String path, Handler handler) {
        route("PUT", path, handler);
    }

    public void delete(String path, Handler handler) {
        route("DELETE", path, handler);
    }

    /** Paths may hold {name} segments, read back with Request.pathVar. */
    public void route(String method, String path, Handler handler) {
        if (path.contains("{")) {
            templates.add(new Object[]{method, path.split("/"), handler});
        } else if (exact.put(method + " " + path, handler) != null) {
            throw new IllegalStateException("served twice: " + method + " " + path);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        synchronized (log) {
            log.add(method + " " + path);
        }
        Request request = new Request(exchange, accounts);
        Handler handler = exact.get(method + " " + path);
        if (handler == null) {
            String[] parts = path.split("/");
            for (Object[] t : templates) {
                String[] pattern = (String[]) t[1];
                if (!t[0].equals(method) || pattern.length != parts.length) {
                    continue;
                }
                Map<String, String> vars = new LinkedHashMap<>();
                boolean match = true;
                for (int i = 0; i < parts.length && match; i++) {
                    if (pattern[i].startsWith("{")) {
                        vars.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
                    } else {
                        match = pattern[i].equals(parts[i]);
                    }
                }
                if (match) {
                    handler = (Handler) t[2];
                    request.pathVars.putAll(vars);
                    break;
                }
            }
        }
        int status = 200;
        JsonObject envelope = new JsonObject();
        if (handler == null) {
            status = 404;
            envelope.addProperty("code", 404);
            envelope.addProperty("msg", "no such path: " + method + " " + path);
        } else {
            try {
                Object data = handler.handle(request);
                if (data instanceof Raw raw) {
                    send(exchange, status, raw.contentType(), raw.bytes());
                    return;
                }
                envelope.addProperty("code", 0);
                envelope.addProperty("msg", "");
                envelope.add("data", GSON.toJsonTree(data));
            } catch (Failure f) {
                envelope.addProperty("code", f.code);
                envelope.addProperty("msg", f.getMessage());
            } catch (Exception e) {
                status = 500;
                envelope.addProperty("code", 500);
                envelope.addProperty("msg", String.valueOf(e));
            }
        }
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
