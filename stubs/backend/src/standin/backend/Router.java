package standin.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes by method and path pattern ("/organizations/{org}/accounts"). Among patterns that
 * match, the one with the most literal segments wins.
 */
final class Router {

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;
        final boolean open;

        Route(String method, String pattern, Handler handler, boolean open) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
            this.open = open;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler, false));
    }

    void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler, false));
    }

    void put(String pattern, Handler handler) {
        routes.add(new Route("PUT", pattern, handler, false));
    }

    void delete(String pattern, Handler handler) {
        routes.add(new Route("DELETE", pattern, handler, false));
    }

    /** A route reached without the app's headers, such as image loaders and absolute links. */
    void open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler, true));
    }

    Route match(Request request) {
        String[] path = split(request.path);
        Route best = null;
        Map<String, String> bestParams = null;
        int bestScore = -1;
        for (Route route : routes) {
            if (!route.method.equals(request.method) || route.segments.length != path.length) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            int score = 0;
            boolean ok = true;
            for (int i = 0; i < path.length && ok; i++) {
                String seg = route.segments[i];
                if (seg.startsWith("{")) {
                    params.put(seg.substring(1, seg.length() - 1), decode(path[i]));
                } else if (seg.equals(path[i])) {
                    score++;
                } else {
                    ok = false;
                }
            }
            if (ok && score > bestScore) {
                best = route;
                bestParams = params;
                bestScore = score;
            }
        }
        if (best != null) {
            request.params.putAll(bestParams);
        }
        return best;
    }

    private static String[] split(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
