// A small stand-in for the intranet's REST server, for local runs and tests: routes on method and
// path, where a path segment written as {name} matches any one segment.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Router {

    /** Who may call a route. */
    public enum Access {
        /** anyone, on any host (the app-update info) */
        PUBLIC,
        /** a known customer host, no token (login, token refresh, client config, public lists) */
        CUSTOMER,
        /** a known customer host and a valid bearer token of an active user of that customer */
        TOKEN
    }

    public interface Handler {
        /** Returns the JSON value to send with 200, or a {@link Reply}. */
        Object handle(Request request) throws HttpError;
    }

    public static final class Reply {
        final int status;
        final Object body;
        final String contentType;

        public Reply(int status, Object body) {
            this(status, body, "application/json; charset=utf-8");
        }

        /** body is a JSON value, or a byte[] sent as it is with the given content type. */
        public Reply(int status, Object body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    /** An error answer: the status and {"message": ...}. */
    public static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;

        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Route {
        final String method;
        final String[] segments;
        final Access access;
        final Handler handler;

        Route(String method, String[] segments, Access access, Handler handler) {
            this.method = method;
            this.segments = segments;
            this.access = access;
            this.handler = handler;
        }

        Map<String, String> match(String[] path) {
            if (path.length != segments.length) return null;
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    static final class Match {
        final Route route;
        final Map<String, String> params;

        Match(Route route, Map<String, String> params) {
            this.route = route;
            this.params = params;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** The first route added wins, so specific routes go before generic ones. */
    public void add(String method, String path, Access access, Handler handler) {
        routes.add(new Route(method, split(path), access, handler));
    }

    Match match(String method, String[] path) throws HttpError {
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = route.match(path);
            if (params == null) continue;
            if (route.method.equals(method)) return new Match(route, params);
            pathKnown = true;
        }
        throw new HttpError(pathKnown ? 405 : 404, "no route for " + method + " /" + String.join("/", path));
    }

    /** Splits a path into its segments, dropping empty ones ("/api/me/" is "/api/me"). */
    static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out.toArray(new String[0]);
    }
}
