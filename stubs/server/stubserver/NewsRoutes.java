// A small stand-in for the intranet's REST server, for local runs and tests: the news module
// (RetrofitClient.loadNews/loadNewsContent and their public forms, DocumentsClient.loadDocumentFile).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Router.Access;
import stubserver.Router.HttpError;
import stubserver.Router.Reply;

/**
 * The customer's "news" list. Each item holds RemoteNews' fields, "content" (the HTML body) and
 * "documents" (RemoteNewsDocument's fields plus "fileContent", the file's text), and may hold
 * "public" (also served without a token) and "thumbnail" (a base64 PNG served at its thumbnailUrl).
 * Relative thumbnail and document URLs are served as full URLs of the host the app called.
 */
final class NewsRoutes {

    private static final String KEY = "news";
    private static final List<String> LIST_FIELDS =
            List.of("id", "date", "author", "title", "leadText", "category", "thumbnailUrl");

    private NewsRoutes() {
    }

    static void register(StubServer s, Router router) {
        router.add("GET", "/api/app/news/all", Access.TOKEN, r -> list(s, r, false));
        router.add("GET", "/api/app/news/public/all", Access.CUSTOMER, r -> list(s, r, true));
        router.add("GET", "/api/app/news/public/{id}", Access.CUSTOMER, r -> detail(s, r, true));
        // the documents' "url": DocumentsClient.loadDocumentFile sends the mime type as Accept
        router.add("GET", "/api/app/news/documents/{id}", Access.TOKEN, r -> document(s, r));
        // coil loads the thumbnails without a token
        router.add("GET", "/api/app/news/{id}/thumbnail", Access.CUSTOMER, r -> thumbnail(s, r));
        router.add("GET", "/api/app/news/{id}", Access.TOKEN, r -> detail(s, r, false));
    }

    /** RemoteNews' fields of every item (onlyPublic: of the public ones). */
    private static List<Object> list(StubServer s, Request r, boolean onlyPublic) throws HttpError {
        List<Object> out = new ArrayList<>();
        for (Object o : s.moduleList(r.customer, KEY, r)) {
            Map<String, Object> news = Json.map(o);
            if (news == null || (onlyPublic && !Json.isTrue(news.get("public")))) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            for (String field : LIST_FIELDS) {
                if (news.containsKey(field)) item.put(field, news.get(field));
            }
            item.put("thumbnailUrl", absolute(r, news.get("thumbnailUrl")));
            out.add(item);
        }
        return out;
    }

    /** RemoteNewsContent: {id, content, documents}. */
    private static Object detail(StubServer s, Request r, boolean onlyPublic) throws HttpError {
        Map<String, Object> news = Json.map(s.find(r.customer, KEY, r.param("id"), r));
        if (news == null || (onlyPublic && !Json.isTrue(news.get("public")))) {
            throw new HttpError(404, "no public news with id " + r.param("id"));
        }
        List<Object> documents = new ArrayList<>();
        List<Object> stored = Json.list(news.get("documents"));
        if (stored != null) {
            for (Object o : stored) {
                Map<String, Object> document = Json.map(o);
                if (document == null) continue;
                Map<String, Object> item = new LinkedHashMap<>(document);
                item.remove("fileContent");
                Object content = document.get("fileContent");
                if (content != null && !item.containsKey("fileSize")) {
                    item.put("fileSize", String.valueOf(content).getBytes(StandardCharsets.UTF_8).length);
                }
                item.put("url", absolute(r, document.get("url")));
                documents.add(item);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", news.get("id"));
        out.put("content", news.get("content"));
        out.put("documents", documents);
        return out;
    }

    /** The document's "fileContent" with its mime type; 406 when Accept doesn't take that type. */
    private static Object document(StubServer s, Request r) throws HttpError {
        String id = r.param("id");
        for (Object n : s.moduleList(r.customer, KEY, r)) {
            Map<String, Object> news = Json.map(n);
            List<Object> documents = news == null ? null : Json.list(news.get("documents"));
            if (documents == null) continue;
            for (Object o : documents) {
                Map<String, Object> document = Json.map(o);
                if (document == null || !Json.sameId(document.get("id"), id)) continue;
                Object content = document.get("fileContent");
                if (content == null) throw new HttpError(404, "document " + id + " has no file");
                String mimeType = String.valueOf(document.get("mimeType"));
                if (!r.accepts(mimeType)) {
                    throw new HttpError(406, "document " + id + " is " + mimeType);
                }
                return new Reply(200, String.valueOf(content).getBytes(StandardCharsets.UTF_8), mimeType);
            }
        }
        throw new HttpError(404, "no news document with id " + id);
    }

    private static Object thumbnail(StubServer s, Request r) throws HttpError {
        Map<String, Object> news = Json.map(s.find(r.customer, KEY, r.param("id"), r));
        Object png = news == null ? null : news.get("thumbnail");
        if (png == null) throw new HttpError(404, "news " + r.param("id") + " has no thumbnail");
        return new Reply(200, Base64.getDecoder().decode(String.valueOf(png)), "image/png");
    }

    /** A path as a full URL of the host the app called; full URLs and null as they are. */
    private static Object absolute(Request r, Object url) {
        return url instanceof String && ((String) url).startsWith("/") ? r.baseUrl() + url : url;
    }
}
