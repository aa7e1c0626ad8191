// A small stand-in for the intranet's REST server: the QR time log. The app's background
// upload (TimelogQRWorker → RepositoryManager.sendTimelogQRInfo → RetrofitClient.sendTimelogQRInfo)
// posts each scan, a start or a stop, as one timestamp; they are kept in the customer's
// "timelog_qr" list.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import stubserver.Router.Access;
import stubserver.Router.HttpError;

/**
 * An element of "timelog_qr" is RemoteTimelogInfo's fields: {"user_id", "qr_content", "started_at"
 * (s), "started_latitude", "started_longitude", "ended_at" (s, a stop scan only), "ended_latitude",
 * "ended_longitude"}, plus "id".
 */
final class TimelogQRRoutes {

    private static final String KEY = "timelog_qr";
    private static final String[] FIELDS = {"qr_content", "started_at", "started_latitude", "started_longitude",
            "ended_at", "ended_latitude", "ended_longitude"};

    private TimelogQRRoutes() {
    }

    static void register(StubServer s, Router router) {
        router.add("POST", "/api/app/timestamp", Access.TOKEN, r -> timestamp(s, r));
    }

    /**
     * Keeps the posted timestamp as it came, for the token's user; answers {"success": true}. 422 for
     * a missing QR text or start time, or an end before the start.
     */
    private static Object timestamp(StubServer s, Request r) throws HttpError {
        Map<String, Object> body = Json.map(r.json());
        if (body == null) throw new HttpError(400, "body is not a JSON object");
        Object qrContent = body.get("qr_content");
        if (!(qrContent instanceof String) || ((String) qrContent).isBlank()) {
            throw new HttpError(422, "The qr content field is required.");
        }
        if (!(body.get("started_at") instanceof Number)) throw new HttpError(422, "The started at field is required.");
        Object endedAt = body.get("ended_at");
        if (endedAt != null && (!(endedAt instanceof Number)
                || ((Number) endedAt).longValue() < ((Number) body.get("started_at")).longValue())) {
            throw new HttpError(422, "The ended at must be a time after started at.");
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("user_id", r.user.get("id"));
        for (String field : FIELDS) {
            item.put(field, body.get(field));
        }
        s.store(r, KEY, item);
        return Map.of("success", true);
    }
}
