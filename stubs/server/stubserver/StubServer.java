// A small stand-in for the intranet's REST server, for local runs and tests. It serves the app's
// RetrofitClient on http://<customer>.localhost:<port>, with the port taken from the app's
// base_url_template (src/main/res/values/urls.xml), and is seeded from a JSON data file
// (stubs/server/data.json; its shape is described in stubs/server/README.md).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import stubserver.Router.Access;
import stubserver.Router.HttpError;
import stubserver.Router.Reply;

public final class StubServer {

    /** The app's URL resources, relative to the working directory (the project's root). */
    static final String URLS_XML = "src/main/res/values/urls.xml";
    static final String DEFAULT_DATA_FILE = "stubs/server/data.json";

    private final Map<String, Object> data;
    /** customer name (lower case) -> its object in the data file */
    private final Map<String, Map<String, Object>> customers = new LinkedHashMap<>();
    /** customer -> kind -> what the app posted */
    private final Map<String, Map<String, List<Map<String, Object>>>> posted = new LinkedHashMap<>();
    private final Tokens tokens = new Tokens();
    private final Router router = new Router();
    private HttpServer server;
    private ExecutorService executor;
    private boolean verbose;

    private StubServer(Map<String, Object> data) throws IOException {
        this.data = data;
        Map<String, Object> all = Json.map(data.get("customers"));
        if (all == null) throw new IOException("data file has no \"customers\" object");
        for (Map.Entry<String, Object> e : all.entrySet()) {
            Map<String, Object> customer = Json.map(e.getValue());
            if (customer == null) throw new IOException("customer " + e.getKey() + " is not an object");
            customers.put(e.getKey().toLowerCase(Locale.ROOT), customer);
        }
    }

    /** Starts the server on the port of the app's base_url_template, seeded from dataFile. */
    public static StubServer start(File dataFile) throws IOException {
        Map<String, Object> data = Json.map(Json.parse(Files.readString(dataFile.toPath())));
        if (data == null) throw new IOException(dataFile + " does not hold a JSON object");
        StubServer stub = new StubServer(data);
        String appUpdateUrl = urlResource("app_update_url");
        stub.routes(appUpdateUrl == null ? null : URI.create(appUpdateUrl).getPath());

        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        stub.server = HttpServer.create(new InetSocketAddress(loopback, portOf(urlResource("base_url_template"))), 0);
        stub.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub::exchange);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What the app posted to the customer under kind, in order (a copy). */
    public synchronized List<Map<String, Object>> posted(String customer, String kind) {
        List<Map<String, Object>> list = posted.getOrDefault(customer.toLowerCase(Locale.ROOT), Map.of()).get(kind);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** args[0]: the data file (default stubs/server/data.json). Runs until the process ends. */
    public static void main(String[] args) throws Exception {
        File dataFile = new File(args.length > 0 ? args[0] : DEFAULT_DATA_FILE);
        StubServer stub = start(dataFile);
        stub.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("stub server on port " + stub.port() + " for " + stub.customers.keySet() + ", data " + dataFile);
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------------------------------------
    // endpoints (paths, fields: repository/remote/RetrofitClient.kt and the JsonAdapters)

    private void routes(String appUpdatePath) {
        router.add("POST", "/api/login", Access.CUSTOMER, this::login);
        // RepositoryManager posts the refresh to "$baseUrl/api/renewtoken"
        router.add("POST", "/api/renewtoken", Access.CUSTOMER, this::renewToken);
        router.add("GET", "/api/me", Access.TOKEN, r -> publicUser(r.user));
        router.add("GET", "/client-config", Access.CUSTOMER, r -> need(r.customer, "clientConfig", r));
        router.add("GET", "/api/badges", Access.TOKEN, this::badges);
        router.add("GET", "/api/timelog", Access.TOKEN, this::timelog);
        if (appUpdatePath != null) {
            // the app-update info is one document for all customers, keyed by application id
            router.add("GET", appUpdatePath, Access.PUBLIC, r -> need(data, "appUpdate", r));
        }
        DamageReportRoutes.register(this, router);
        AbsenceRoutes.register(this, router);
        NewsRoutes.register(this, router);
        JobsRoutes.register(this, router);
        TimelogBasicRoutes.register(this, router);
        PhonebookRoutes.register(this, router);
        DocumentsRoutes.register(this, router);
        WebViewRoutes.register(this, router);
        TasksRoutes.register(this, router);
        TimelogQRRoutes.register(this, router);
        QualityRoutes.register(this, router);
        QuestionnaireRoutes.register(this, router);
        // generic: any list in the customer's object but "users", e.g. "news": [...]
        router.add("GET", "/api/app/{module}/all", Access.TOKEN, r -> moduleList(r.customer, r.param("module"), r));
        router.add("GET", "/api/app/{module}/{id}", Access.TOKEN,
                r -> find(r.customer, r.param("module"), r.param("id"), r));
    }

    private Object login(Request r) throws HttpError {
        Map<String, String> form = r.form();
        String username = form.get("username");
        String password = form.get("password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            throw new HttpError(422, "username and password are required");
        }
        Map<String, Object> user = findUser(r.customer, username);
        if (user == null || !password.equals(String.valueOf(user.get("password")))) {
            // not 401: the app reads every 401 as a deactivated user
            throw new HttpError(422, "wrong username or password");
        }
        if (deactivated(user)) throw new HttpError(401, "user is deactivated");
        return tokenBody(issue(r.customerName, String.valueOf(user.get("username"))));
    }

    private Object renewToken(Request r) throws HttpError {
        String refreshToken = r.form().get("refresh_token");
        if (refreshToken == null || refreshToken.isEmpty()) throw new HttpError(422, "refresh_token is required");
        Tokens.Grant old = tokens.forRefreshToken(refreshToken);
        if (old == null || !old.customer.equals(r.customerName)) {
            throw new HttpError(401, "invalid or expired refresh token");
        }
        Map<String, Object> user = findUser(r.customer, old.username);
        if (user == null || deactivated(user)) throw new HttpError(401, "user is deactivated");
        if (Json.isTrue(setting("rotateRefreshTokens", 0))) old.revoked = true;
        return tokenBody(issue(old.customer, old.username));
    }

    private Object badges(Request r) throws HttpError {
        Object own = r.user.get("badges");
        return own != null ? own : need(r.customer, "badges", r);
    }

    /**
     * The customer's "timelog" entries, with ?own=true only the token user's (user_id), in pages of
     * settings.pageSize as {"current_page", "data", "next_page_url", "per_page", "total"}.
     */
    private Object timelog(Request r) {
        List<Object> entries = new ArrayList<>();
        List<Object> all = Json.list(r.customer.get("timelog"));
        boolean own = "true".equals(r.query.get("own"));
        if (all != null) {
            for (Object entry : all) {
                Map<String, Object> e = Json.map(entry);
                if (!own || (e != null && Json.sameId(e.get("user_id"), r.user.get("id")))) entries.add(entry);
            }
        }
        return page(r, entries);
    }

    // ---------------------------------------------------------------------------------------------
    // helpers for the endpoints

    /** The value under key in the object, or 404. */
    Object need(Map<String, Object> object, String key, Request r) throws HttpError {
        Object value = object.get(key);
        if (value == null) throw new HttpError(404, "no \"" + key + "\" in the data file for " + r.host);
        return value;
    }

    /** The customer's list under key (a module's data; never "users"), or 404. */
    List<Object> moduleList(Map<String, Object> customer, String key, Request r) throws HttpError {
        List<Object> list = "users".equals(key) ? null : Json.list(customer.get(key));
        if (list == null) throw new HttpError(404, "no \"" + key + "\" list in the data file for " + r.host);
        return list;
    }

    /** The element with this "id" in the customer's list under key, or 404. */
    Object find(Map<String, Object> customer, String key, String id, Request r) throws HttpError {
        for (Object element : moduleList(customer, key, r)) {
            Map<String, Object> e = Json.map(element);
            if (e != null && Json.sameId(e.get("id"), id)) return e;
        }
        throw new HttpError(404, "no " + key + " with id " + id);
    }

    /** One page of the list (?page=N, from 1), Laravel style, with next_page_url as a full URL. */
    Map<String, Object> page(Request r, List<Object> list) {
        int size = (int) Math.max(1, setting("pageSize", 15));
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.query.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(list.size(), (page - 1) * size);
        int to = Math.min(list.size(), from + size);
        String next = null;
        if (to < list.size()) {
            Map<String, String> query = new LinkedHashMap<>(r.query);
            query.put("page", String.valueOf(page + 1));
            StringBuilder url = new StringBuilder(r.baseUrl()).append(r.path);
            char sep = '?';
            for (Map.Entry<String, String> q : query.entrySet()) {
                url.append(sep).append(URLEncoder.encode(q.getKey(), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(q.getValue(), StandardCharsets.UTF_8));
                sep = '&';
            }
            next = url.toString();
        }
        // Only five keys of a Laravel length-aware paginator's JSON are written here; Laravel also
        // writes first_page_url, last_page, last_page_url, prev_page_url, from, to and path, and
        // this stub leaves them all out.
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("current_page", page);
        out.put("data", new ArrayList<>(list.subList(from, to)));
        out.put("next_page_url", next);
        out.put("per_page", size);
        out.put("total", list.size());
        return out;
    }

    /**
     * Keeps what the app posted: adds item to the customer's list under kind (so GETs serve it,
     * with the next free "id" if it has none) and to {@link #posted(String, String)}.
     */
    synchronized Map<String, Object> store(Request r, String kind, Map<String, Object> item) {
        List<Object> list = Json.list(r.customer.get(kind));
        if (list == null) {
            list = new ArrayList<>();
            r.customer.put(kind, list);
        }
        if (!item.containsKey("id")) {
            long max = 0;
            for (Object o : list) {
                Map<String, Object> e = Json.map(o);
                if (e != null && e.get("id") instanceof Number) max = Math.max(max, ((Number) e.get("id")).longValue());
            }
            item.put("id", max + 1);
        }
        list.add(item);
        posted.computeIfAbsent(r.customerName, c -> new LinkedHashMap<>())
                .computeIfAbsent(kind, k -> new ArrayList<>()).add(item);
        return item;
    }

    /** settings.<name> of the data file, or fallback. */
    long setting(String name, long fallback) {
        Map<String, Object> settings = Json.map(data.get("settings"));
        Object value = settings == null ? null : settings.get(name);
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        return fallback;
    }

    private Tokens.Grant issue(String customer, String username) {
        return tokens.issue(customer, username,
                setting("accessTokenLifetimeMs", 3_600_000L), setting("refreshTokenLifetimeMs", 2_592_000_000L));
    }

    /** RemoteToken's fields. expires_in is in milliseconds: the app adds it to currentTimeMillis(). */
    private Map<String, Object> tokenBody(Tokens.Grant grant) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("access_token", grant.accessToken);
        out.put("refresh_token", grant.refreshToken);
        out.put("expires_in", grant.accessLifetimeMs);
        out.put("token_type", "Bearer");
        return out;
    }

    private static Map<String, Object> findUser(Map<String, Object> customer, String username) {
        List<Object> users = Json.list(customer.get("users"));
        if (users == null) return null;
        for (Object o : users) {
            Map<String, Object> user = Json.map(o);
            if (user != null && username.equalsIgnoreCase(String.valueOf(user.get("username")))) return user;
        }
        return null;
    }

    /** active 0, or login_disabled 1. */
    private static boolean deactivated(Map<String, Object> user) {
        Object active = user.get("active");
        return (active != null && !Json.isTrue(active)) || Json.isTrue(user.get("login_disabled"));
    }

    /** The user as /api/me gives it (RemoteUser's fields): without the server's own keys. */
    private static Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> out = new LinkedHashMap<>(user);
        out.remove("password");
        out.remove("badges");
        return out;
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private void exchange(HttpExchange exchange) {
        Reply reply;
        String label = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        try {
            Request request = new Request(exchange);
            label = request.method + " " + request.host + exchange.getRequestURI();
            synchronized (this) {
                reply = dispatch(request);
            }
        } catch (HttpError e) {
            reply = new Reply(e.status, Map.of("message", e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, Map.of("message", String.valueOf(e)));
        }
        if (verbose) System.out.println(label + " -> " + reply.status);
        try {
            byte[] bytes = reply.body instanceof byte[] ? (byte[]) reply.body
                    : reply.body == null ? new byte[0] : Json.write(reply.body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private Reply dispatch(Request r) throws HttpError {
        Router.Match match = router.match(r.method, r.segments);
        r.params = match.params;
        if (match.route.access != Access.PUBLIC) {
            r.customerName = customerOf(r.host);
            r.customer = r.customerName == null ? null : customers.get(r.customerName);
            if (r.customer == null) throw new HttpError(404, "unknown customer: " + r.host);
        }
        if (match.route.access == Access.TOKEN) authenticate(r);
        Object body = match.route.handler.handle(r);
        return body instanceof Reply ? (Reply) body : new Reply(200, body);
    }

    /** 401 for a missing, unknown, revoked or expired token, or a deactivated user. */
    private void authenticate(Request r) throws HttpError {
        String authorization = r.header("Authorization");
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            throw new HttpError(401, "no bearer token");
        }
        Tokens.Grant grant = tokens.forAccessToken(authorization.substring(7).trim(), setting("expiredTokenGraceMs", 60_000L));
        if (grant == null || !grant.customer.equals(r.customerName)) {
            throw new HttpError(401, "invalid or expired token");
        }
        Map<String, Object> user = findUser(r.customer, grant.username);
        if (user == null || deactivated(user)) throw new HttpError(401, "user is deactivated");
        r.user = user;
    }

    /** "northwind.localhost:8089" -> "northwind"; null for a host without a customer. */
    private static String customerOf(String host) {
        String name = host.toLowerCase(Locale.ROOT);
        int colon = name.lastIndexOf(':');
        if (colon >= 0 && name.indexOf(']') < colon) name = name.substring(0, colon);
        return name.endsWith(".localhost") ? name.substring(0, name.length() - ".localhost".length()) : null;
    }

    // ---------------------------------------------------------------------------------------------
    // the one setting: the app's URL resources

    /** The <string name="..."> of the app's urls.xml, or null if it has none. */
    static String urlResource(String name) throws IOException {
        File file = new File(URLS_XML);
        try {
            NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName("string");
            for (int i = 0; i < strings.getLength(); i++) {
                Element e = (Element) strings.item(i);
                if (name.equals(e.getAttribute("name"))) return e.getTextContent().trim();
            }
            return null;
        } catch (IOException e) {
            throw new IOException("can't read " + file.getAbsolutePath() + " (run from the project root)", e);
        } catch (Exception e) {
            throw new IOException("can't parse " + file.getAbsolutePath(), e);
        }
    }

    /** The number after the last ':' of the base URL template, e.g. 8089 of "http://%s.localhost:8089". */
    static int portOf(String baseUrlTemplate) throws IOException {
        if (baseUrlTemplate != null) {
            String rest = baseUrlTemplate.substring(baseUrlTemplate.lastIndexOf(':') + 1);
            int end = 0;
            while (end < rest.length() && Character.isDigit(rest.charAt(end))) end++;
            if (end > 0) return Integer.parseInt(rest.substring(0, end));
        }
        throw new IOException("no port in base_url_template of " + URLS_XML + ": " + baseUrlTemplate);
    }
}
