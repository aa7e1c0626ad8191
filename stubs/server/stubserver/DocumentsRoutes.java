// A small stand-in for the intranet's REST server: the documents and the document explorer
// (RetrofitClient.loadDocuments / loadDocumentExplorerDocuments, DocumentsClient.loadDocumentFile).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Router.Access;
import stubserver.Router.HttpError;
import stubserver.Router.Reply;

/**
 * "documents": a list of {category, files}, each file with documents.RemoteDocument's fields plus
 * "fileContent" (the file's text). "documents_explorer": an object from a folder's path ("documents"
 * is the root) to its elements, documentExplorer.RemoteDocument's fields, files with "fileContent".
 * fileContent is never listed; it is served at the file's url (fileSize, when left out, is its
 * length). Relative urls are served as full URLs of the host the app called.
 */
final class DocumentsRoutes {

    private static final String DOCUMENTS = "documents";
    private static final String EXPLORER = "documents_explorer";

    private DocumentsRoutes() {
    }

    static void register(StubServer s, Router router) {
        router.add("GET", "/api/app/documents/all", Access.TOKEN, r -> categories(s, r));
        router.add("GET", "/api/app/documents/file/{id}", Access.TOKEN, r -> file(documentFiles(s, r), r));
        // Retrofit sends a nested path ("documents/a") as one segment, its "/" encoded
        router.add("GET", "/api/app/documents/explorer/{path}", Access.TOKEN, r -> folder(s, r));
        router.add("GET", "/api/app/documents/explorer-file/{id}", Access.TOKEN, r -> file(explorerFiles(s, r), r));
    }

    private static List<Object> categories(StubServer s, Request r) throws HttpError {
        List<Object> out = new ArrayList<>();
        for (Object o : s.moduleList(r.customer, DOCUMENTS, r)) {
            Map<String, Object> category = Json.map(o);
            if (category == null) continue;
            Map<String, Object> item = new LinkedHashMap<>(category);
            List<Object> files = new ArrayList<>();
            List<Object> stored = Json.list(category.get("files"));
            if (stored != null) {
                for (Object f : stored) files.add(listed(r, Json.map(f)));
            }
            item.put("files", files);
            out.add(item);
        }
        return out;
    }

    private static List<Object> folder(StubServer s, Request r) throws HttpError {
        Map<String, Object> explorer = Json.map(s.need(r.customer, EXPLORER, r));
        List<Object> elements = explorer == null ? null : Json.list(explorer.get(r.param("path")));
        if (elements == null) throw new HttpError(404, "no folder " + r.param("path"));
        List<Object> out = new ArrayList<>();
        for (Object o : elements) {
            Map<String, Object> element = Json.map(o);
            if (element == null) continue;
            out.add(Json.isTrue(element.get("is_directory")) ? element : listed(r, element));
        }
        return out;
    }

    /** A file as listed: without fileContent, with fileSize and a full url. */
    private static Map<String, Object> listed(Request r, Map<String, Object> file) {
        Map<String, Object> item = new LinkedHashMap<>(file);
        item.remove("fileContent");
        Object content = file.get("fileContent");
        if (content != null && !item.containsKey("fileSize")) {
            item.put("fileSize", String.valueOf(content).getBytes(StandardCharsets.UTF_8).length);
        }
        Object url = file.get("url");
        if (url instanceof String && ((String) url).startsWith("/")) item.put("url", r.baseUrl() + url);
        return item;
    }

    private static List<Map<String, Object>> documentFiles(StubServer s, Request r) throws HttpError {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : s.moduleList(r.customer, DOCUMENTS, r)) {
            Map<String, Object> category = Json.map(o);
            List<Object> files = category == null ? null : Json.list(category.get("files"));
            if (files != null) {
                for (Object f : files) out.add(Json.map(f));
            }
        }
        return out;
    }

    private static List<Map<String, Object>> explorerFiles(StubServer s, Request r) throws HttpError {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> explorer = Json.map(s.need(r.customer, EXPLORER, r));
        if (explorer != null) {
            for (Object folder : explorer.values()) {
                List<Object> elements = Json.list(folder);
                if (elements == null) continue;
                for (Object o : elements) {
                    Map<String, Object> element = Json.map(o);
                    if (element != null && !Json.isTrue(element.get("is_directory"))) out.add(element);
                }
            }
        }
        return out;
    }

    /** The file's "fileContent" with its mime type; 406 when Accept doesn't take that type. */
    private static Object file(List<Map<String, Object>> files, Request r) throws HttpError {
        String id = r.param("id");
        for (Map<String, Object> file : files) {
            if (file == null || !Json.sameId(file.get("id"), id)) continue;
            Object content = file.get("fileContent");
            if (content == null) throw new HttpError(404, "file " + id + " has no content");
            String mimeType = file.get("mimeType") == null ? "application/octet-stream" : String.valueOf(file.get("mimeType"));
            if (!r.accepts(mimeType)) throw new HttpError(406, "file " + id + " is " + mimeType);
            return new Reply(200, String.valueOf(content).getBytes(StandardCharsets.UTF_8), mimeType);
        }
        throw new HttpError(404, "no file with id " + id);
    }
}
