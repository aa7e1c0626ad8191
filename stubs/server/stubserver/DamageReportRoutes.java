// A small stand-in for the intranet's REST server: the damage report and leads forms.
// Both post multipart form fields plus an optional "photo" file part (RepositoryManager's
// sendDamageReportRequest / sendLeadRequest); the server keeps each post, photo included, in the
// customer's "damage_report" or "lead" list, so GET /api/app/{damage_report,lead}/all serves them back.
package stubserver;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import stubserver.Router.Access;
import stubserver.Router.HttpError;

final class DamageReportRoutes {

    private DamageReportRoutes() {
    }

    static void register(StubServer s, Router router) {
        router.add("POST", "/api/app/damage_report", Access.TOKEN, r -> s.store(r, "damage_report", posted(r)));
        router.add("POST", "/api/app/lead", Access.TOKEN, r -> s.store(r, "lead", posted(r)));
    }

    /**
     * The multipart fields as strings ("canHelp" as a boolean), the user's id, and the photo part as
     * {filename, content_type, size, data (base64)}. 422 without a title, as the real server's
     * validation answers; the app itself checks no field.
     */
    private static Map<String, Object> posted(Request r) throws HttpError {
        Map<String, Object> item = new LinkedHashMap<>();
        Map<String, Object> photo = null;
        for (Request.Part part : r.multipart()) {
            if (part.name == null) continue;
            if (part.filename != null) {
                photo = new LinkedHashMap<>();
                photo.put("filename", part.filename);
                photo.put("content_type", part.contentType);
                photo.put("size", (long) part.data.length);
                photo.put("data", Base64.getEncoder().encodeToString(part.data));
            } else if (part.name.equals("canHelp")) {
                item.put(part.name, Json.isTrue(part.text()));
            } else {
                item.put(part.name, part.text());
            }
        }
        Object title = item.get("title");
        if (title == null || title.toString().isBlank()) throw new HttpError(422, "title is required");
        item.put("user_id", r.user.get("id"));
        item.put("photo", photo);
        return item;
    }
}
