package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One call: its method, path and query values, headers and body, and who makes it. */
final class Request {

    final String method;
    final String path;
    final Map<String, String> params = new HashMap<>();
    final byte[] bytes;
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final HttpExchange exchange;
    private final Store store;
    private JsonNode body;

    Request(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getRawPath();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = Router.decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8);
                query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            bytes = in.readAllBytes();
        }
    }

    String param(String name) {
        return params.get(name);
    }

    String query(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    List<String> queries(String name) {
        return query.getOrDefault(name, new ArrayList<>());
    }

    int intQuery(String name, int fallback) {
        String value = query(name);
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "INVALID", name + " is not a number").field(name, "INVALID", "Not a number");
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    JsonNode body() {
        if (body == null) {
            try {
                body = store.mapper.readTree(bytes);
            } catch (IOException e) {
                throw new ApiError(400, "INVALID", "The body is not JSON");
            }
            if (body == null || body.isMissingNode()) {
                throw new ApiError(400, "REQUIRED", "A body is required");
            }
        }
        return body;
    }

    ObjectNode object() {
        if (!body().isObject()) {
            throw new ApiError(400, "INVALID", "The body must be a JSON object");
        }
        return (ObjectNode) body();
    }

    ArrayNode array() {
        if (!body().isArray()) {
            throw new ApiError(400, "INVALID", "The body must be a JSON array");
        }
        return (ArrayNode) body();
    }

    void checkApiKey() {
        String key = header("Authorization");
        if (key == null || !store.apiKeys().contains(key)) {
            throw new ApiError(403, "INVALID_API_KEY", "Unknown application key");
        }
    }

    /** The account of the session named by X-Auth-Token, or null when there is none. */
    ObjectNode optionalCustomer() {
        String token = header("X-Auth-Token");
        String id = token == null ? null : store.sessions.get(token);
        return id == null ? null : store.table("accounts").get(id);
    }

    ObjectNode customer() {
        ObjectNode account = optionalCustomer();
        if (account == null) {
            throw new ApiError(401, "SESSION_EXPIRED", "Sign in again");
        }
        return account;
    }

    /** The signed-in account, which must be the one the path names. */
    ObjectNode customer(String paramName) {
        ObjectNode account = customer();
        if (!account.path("id").asText().equals(param(paramName))) {
            throw new ApiError(403, "FORBIDDEN", "This session belongs to another account");
        }
        return account;
    }

    /** The organisation the path names by its mnemonic or id. */
    ObjectNode org(String paramName) {
        ObjectNode org = store.org(param(paramName));
        if (org == null) {
            throw new ApiError(404, "NOT_FOUND", "No organization " + param(paramName));
        }
        return org;
    }
}
