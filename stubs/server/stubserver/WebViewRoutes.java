// A small stand-in for the intranet's REST server: the web-view modules (RetrofitClient.loadTimelogWVUrl /
// loadSurveysWVUrl) and the pages they open.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import stubserver.Router.Access;
import stubserver.Router.HttpError;
import stubserver.Router.Reply;

/**
 * "webview": an object from the module ("timelog", "surveys") to {title, url, page}: the answer is
 * RemoteWVUrl {title, url} (a relative url as a full URL of the host the app called), and "page" is
 * the HTML served at GET /web/{module}. "failFirst": N makes the first N requests for the url answer
 * 503 (a server that is down for a while).
 */
final class WebViewRoutes {

    private static final String KEY = "webview";

    private WebViewRoutes() {
    }

    static void register(StubServer s, Router router) {
        router.add("GET", "/api/app/webview/{module}", Access.TOKEN, r -> url(s, r));
        // the WebView loads the page without the app's token
        router.add("GET", "/web/{module}", Access.CUSTOMER, r -> page(s, r));
    }

    private static Object url(StubServer s, Request r) throws HttpError {
        Map<String, Object> entry = entry(s, r);
        synchronized (entry) {
            Object failFirst = entry.get("failFirst");
            if (failFirst instanceof Number && ((Number) failFirst).longValue() > 0) {
                entry.put("failFirst", ((Number) failFirst).longValue() - 1);
                throw new HttpError(503, "web view " + r.param("module") + " is not available");
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (entry.get("title") != null) out.put("title", entry.get("title"));
        Object url = entry.get("url");
        out.put("url", url instanceof String && ((String) url).startsWith("/") ? r.baseUrl() + url : url);
        return out;
    }

    private static Object page(StubServer s, Request r) throws HttpError {
        Object page = entry(s, r).get("page");
        if (page == null) throw new HttpError(404, "web view " + r.param("module") + " has no page");
        return new Reply(200, String.valueOf(page).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static Map<String, Object> entry(StubServer s, Request r) throws HttpError {
        Map<String, Object> modules = Json.map(s.need(r.customer, KEY, r));
        Map<String, Object> entry = modules == null ? null : Json.map(modules.get(r.param("module")));
        if (entry == null) throw new HttpError(404, "no web view " + r.param("module"));
        return entry;
    }
}
