// A small stand-in for the intranet's REST server: the basic time log. The list itself,
// GET /api/timelog[?own=true] (paged), is served by StubServer; here are the customers to choose
// from, saving a new entry (kept in the customer's "timelog" list, so the list serves it back) and
// deleting one (RetrofitClient.loadTimelogBasicCustomers / addTimeEntry / removeTimeEntry).
package stubserver;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Router.Access;
import stubserver.Router.HttpError;

/**
 * "timelog_customers": [{"id", "name"}] are the customers a time entry can be booked on. An entry of
 * "timelog" is {"id", "user_id", "created_at", "start", "duration" (s), "customer_name"} (plus
 * "customer_id" for posted ones), times as "yyyy-MM-dd HH:mm:ss" in the server's zone.
 */
final class TimelogBasicRoutes {

    private static final String KEY = "timelog";
    private static final String CUSTOMERS_KEY = "timelog_customers";
    /** The real server's answer for an entry overlapping one of the user's own. */
    static final String OVERLAPPING = "Overlapping timelog";
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private TimelogBasicRoutes() {
    }

    static void register(StubServer s, Router router) {
        router.add("GET", "/api/timelog/create", Access.TOKEN, r -> customers(s, r));
        router.add("POST", "/api/timelog", Access.TOKEN, r -> add(s, r));
        router.add("DELETE", "/api/timelog/{id}", Access.TOKEN, r -> remove(r));
    }

    /** RemoteCustomer's fields ({id, name}) of every customer. */
    private static List<Object> customers(StubServer s, Request r) throws HttpError {
        List<Object> out = new ArrayList<>();
        for (Object o : s.moduleList(r.customer, CUSTOMERS_KEY, r)) {
            Map<String, Object> customer = Json.map(o);
            if (customer == null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", customer.get("id"));
            item.put("name", customer.get("name"));
            out.add(item);
        }
        return out;
    }

    /**
     * RemotePostEntry {date, duration (s), customer_id}, all strings. 422 for an unknown customer, a
     * duration that isn't a positive number of seconds, an unreadable date, or (message
     * "Overlapping timelog") a time that overlaps one of the user's own entries.
     */
    private static Object add(StubServer s, Request r) throws HttpError {
        Map<String, Object> body = Json.map(r.json());
        if (body == null) throw new HttpError(400, "body is not a JSON object");
        Map<String, Object> customer = null;
        for (Object o : s.moduleList(r.customer, CUSTOMERS_KEY, r)) {
            Map<String, Object> c = Json.map(o);
            if (c != null && Json.sameId(c.get("id"), body.get("customer_id"))) customer = c;
        }
        if (customer == null) throw new HttpError(422, "The selected customer id is invalid.");
        long duration;
        try {
            duration = Long.parseLong(String.valueOf(body.get("duration")).trim());
        } catch (NumberFormatException e) {
            duration = 0;
        }
        if (duration <= 0) throw new HttpError(422, "The duration must be at least 1 second.");
        LocalDateTime start = parse(body.get("date"));
        if (start == null) throw new HttpError(422, "The date is not a valid date.");
        LocalDateTime end = start.plusSeconds(duration);

        List<Object> entries = Json.list(r.customer.get(KEY));
        if (entries != null) {
            for (Object o : entries) {
                Map<String, Object> e = Json.map(o);
                if (e == null || !Json.sameId(e.get("user_id"), r.user.get("id"))) continue;
                LocalDateTime otherStart = parse(e.get("start"));
                if (otherStart == null || !(e.get("duration") instanceof Number)) continue;
                LocalDateTime otherEnd = otherStart.plusSeconds(((Number) e.get("duration")).longValue());
                if (start.isBefore(otherEnd) && otherStart.isBefore(end)) throw new HttpError(422, OVERLAPPING);
            }
        }

        Map<String, Object> item = new LinkedHashMap<>();
        item.put("user_id", r.user.get("id"));
        item.put("created_at", LocalDateTime.now().format(FORMAT));
        item.put("start", start.format(FORMAT));
        item.put("duration", duration);
        item.put("customer_id", customer.get("id"));
        item.put("customer_name", customer.get("name"));
        return s.store(r, KEY, item);
    }

    /** Deletes one of the token user's own entries; 404 for any other id. */
    private static Object remove(Request r) throws HttpError {
        List<Object> entries = Json.list(r.customer.get(KEY));
        if (entries != null) {
            for (Iterator<Object> it = entries.iterator(); it.hasNext(); ) {
                Map<String, Object> e = Json.map(it.next());
                if (e != null && Json.sameId(e.get("id"), r.param("id"))
                        && Json.sameId(e.get("user_id"), r.user.get("id"))) {
                    it.remove();
                    return Map.of("success", true);
                }
            }
        }
        throw new HttpError(404, "no own time entry with id " + r.param("id"));
    }

    /** "yyyy-MM-dd HH:mm:ss", ISO local, or ISO with an offset (taken to the server's zone); else null. */
    private static LocalDateTime parse(Object value) {
        if (!(value instanceof String)) return null;
        String text = ((String) value).trim();
        try {
            return LocalDateTime.parse(text, FORMAT);
        } catch (DateTimeParseException e) {
            // other forms below
        }
        try {
            return LocalDateTime.parse(text);
        } catch (DateTimeParseException e) {
            // other forms below
        }
        try {
            return OffsetDateTime.parse(text.replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2"))
                    .atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
