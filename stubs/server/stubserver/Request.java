// A small stand-in for the intranet's REST server, for local runs and tests: one incoming request,
// with simple readers for query, form-encoded, multipart and JSON bodies.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {

    /** One part of a multipart body. */
    public static final class Part {
        public final String name;
        /** null for a plain field */
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern DISPOSITION_PARAM = Pattern.compile(";\\s*([\\w*-]+)=\"([^\"]*)\"");

    public final String method;
    /** the path's segments, each percent-decoded (an encoded "/" stays inside its segment) */
    public final String[] segments;
    /** the decoded path */
    public final String path;
    public final Map<String, String> query;
    /** the Host header, e.g. "northwind.localhost:8089" */
    public final String host;
    public final byte[] body;
    private final HttpExchange exchange;

    /** Set by the server before the handler runs. */
    public Map<String, String> params;
    public String customerName;
    public Map<String, Object> customer;
    /** the token's user, for {@link Router.Access#TOKEN} routes */
    public Map<String, Object> user;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String rawPath = exchange.getRequestURI().getRawPath();
        String[] raw = Router.split(rawPath == null ? "" : rawPath);
        segments = new String[raw.length];
        for (int i = 0; i < raw.length; i++) {
            segments[i] = decode(raw[i].replace("+", "%2B"));
        }
        path = "/" + String.join("/", segments);
        query = parseForm(exchange.getRequestURI().getRawQuery());
        String h = exchange.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** No Accept header, a wildcard, or {@code mimeType} itself among its entries. */
    public boolean accepts(String mimeType) {
        String accept = header("Accept");
        if (accept == null || accept.isBlank()) return true;
        String type = mimeType.toLowerCase(Locale.ROOT);
        for (String entry : accept.toLowerCase(Locale.ROOT).split(",")) {
            String range = entry.split(";")[0].trim();
            if (range.equals("*/*") || range.equals(type)
                    || (range.endsWith("/*") && type.startsWith(range.substring(0, range.length() - 1)))) {
                return true;
            }
        }
        return false;
    }

    /** A {name} of the route's path. */
    public String param(String name) {
        return params.get(name);
    }

    /** "http://" + the Host header: the base URL the client used. */
    public String baseUrl() {
        return "http://" + host;
    }

    /** The body as application/x-www-form-urlencoded fields. */
    public Map<String, String> form() {
        return parseForm(new String(body, StandardCharsets.UTF_8));
    }

    /** The body as JSON (Map/List/String/Long/Double/Boolean/null). */
    public Object json() throws Router.HttpError {
        try {
            return Json.parse(new String(body, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            throw new Router.HttpError(400, "body is not JSON: " + e.getMessage());
        }
    }

    /** The body as multipart/form-data parts, in order. */
    public List<Part> multipart() throws Router.HttpError {
        String type = header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new Router.HttpError(400, "not a multipart body");
        String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after the delimiter closes the body
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, blankLine, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String name = null;
            String filename = null;
            String contentType = null;
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = DISPOSITION_PARAM.matcher(line);
                    while (m.find()) {
                        if (m.group(1).equalsIgnoreCase("name")) name = m.group(2);
                        if (m.group(1).equalsIgnoreCase("filename")) filename = m.group(2);
                    }
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring("content-type:".length()).trim();
                }
            }
            // the part ends with the CRLF before the next delimiter
            parts.add(new Part(name, filename, contentType,
                    Arrays.copyOfRange(body, headerEnd + blankLine.length, Math.max(headerEnd + blankLine.length, next - 2))));
            pos = next;
        }
        return parts;
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return out;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String decode(String segment) {
        return URLDecoder.decode(segment, StandardCharsets.UTF_8);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
