// Part of the backend stand-in (see BackendServer): one request, with its query, body and caller.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final Map<String, String> pathVars = new LinkedHashMap<>();
    public final String body;
    private final HttpExchange exchange;
    private final Accounts accounts;
    private JsonElement json;

    Request(HttpExchange exchange, Accounts accounts) throws IOException {
        this.exchange = exchange;
        this.accounts = accounts;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery(), query);
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, query);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The request body as JSON (JsonNull when empty or not JSON). */
    public JsonElement json() {
        if (json == null) {
            try {
                json = body.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(body);
            } catch (RuntimeException e) {
                json = JsonNull.INSTANCE;
            }
        }
        return json;
    }

    /** A value from the query, the form, a path segment or the top level of a JSON body. */
    public String param(String name) {
        if (query.containsKey(name)) {
            return query.get(name);
        }
        if (pathVars.containsKey(name)) {
            return pathVars.get(name);
        }
        JsonElement body = json();
        if (body.isJsonObject()) {
            JsonElement value = ((JsonObject) body).get(name);
            if (value != null && !value.isJsonNull()) {
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
        }
        return null;
    }

    public String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public long longParam(String name, long fallback) {
        String value = param(name);
        try {
            return value == null || value.isEmpty() ? fallback : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int intParam(String name, int fallback) {
        return (int) longParam(name, fallback);
    }

    /** The signed-in user that the Authorization header names, or null. */
    public Accounts.User user() {
        return accounts.byToken(header("Authorization"));
    }

    /** Like user(), but answers 401 when the caller is not signed in. */
    public Accounts.User requireUser() {
        Accounts.User user = user();
        if (user == null) {
            throw new BackendServer.Failure(401, "not signed in");
        }
        return user;
    }

    /** The tenant the "tenant-id" header names, or the user's current one. */
    public String tenantId() {
        String id = header("tenant-id");
        if (id != null && !id.isEmpty() && !"unknown".equals(id)) {
            return id;
        }
        Accounts.User user = user();
        return user == null ? null : user.tenantId;
    }
}
