// A small stand-in for the intranet's REST server: absences. The customer's "absences"
// list holds every user's absences (RemoteAbsence's fields plus "user_id"); a user sees and changes
// only their own. "absenceReasons" holds the types (RemoteAbsenceType). The app creates, edits and
// deletes through one POST (RemoteSubmitAbsence; a delete is the absence again with state
// "deleted"); the server keeps each post and serves it back.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Router.Access;
import stubserver.Router.HttpError;

final class AbsenceRoutes {

    private static final String KIND = "absences";

    private AbsenceRoutes() {
    }

    static void register(StubServer s, Router router) {
        router.add("GET", "/api/app/absences/all", Access.TOKEN, r -> own(s, r));
        router.add("GET", "/api/v2/app/absences/reasons", Access.TOKEN, r -> s.need(r.customer, "absenceReasons", r));
        router.add("POST", "/api/app/absences/add", Access.TOKEN, r -> add(s, r));
        router.add("GET", "/api/app/absences/{id}", Access.TOKEN, r -> ownOne(s, r, r.param("id")));
        router.add("DELETE", "/api/absence/{id}", Access.TOKEN, r -> {
            Map<String, Object> absence = ownOne(s, r, r.param("id"));
            s.moduleList(r.customer, KIND, r).remove(absence);
            return absence;
        });
    }

    /** The token user's absences, in every state (the app sorts them into its tabs). */
    private static List<Object> own(StubServer s, Request r) {
        List<Object> out = new ArrayList<>();
        List<Object> all = Json.list(r.customer.get(KIND));
        if (all == null) return out;
        for (Object o : all) {
            Map<String, Object> absence = Json.map(o);
            if (absence != null && Json.sameId(absence.get("user_id"), r.user.get("id"))) out.add(absence);
        }
        return out;
    }

    private static Map<String, Object> ownOne(StubServer s, Request r, Object id) throws HttpError {
        for (Object o : own(s, r)) {
            Map<String, Object> absence = Json.map(o);
            if (Json.sameId(absence.get("id"), id)) return absence;
        }
        throw new HttpError(404, "no absence with id " + id);
    }

    /**
     * A post without "id" is a new absence; one with an "id" replaces the fields of that absence
     * of the user. 422 when a required field is missing.
     */
    private static Object add(StubServer s, Request r) throws HttpError {
        Map<String, Object> posted = Json.map(r.json());
        if (posted == null) throw new HttpError(422, "an absence object is required");
        for (String field : new String[]{"reason_id", "start_time", "end_time", "all_day", "state"}) {
            if (posted.get(field) == null) throw new HttpError(422, field + " is required");
        }
        Map<String, Object> item = new LinkedHashMap<>();
        Object id = posted.get("id");
        int index = -1;
        if (id != null) {
            Map<String, Object> old = ownOne(s, r, id);
            List<Object> all = s.moduleList(r.customer, KIND, r);
            index = all.indexOf(old);
            all.remove(index);
            item.putAll(old);
        }
        item.putAll(posted);
        if (item.get("id") == null) item.remove("id");
        // the app sends "yyyy-MM-ddTHH:mm:ss"; served back in the server's "yyyy-MM-dd HH:mm:ss"
        for (String field : new String[]{"start_time", "end_time"}) {
            item.put(field, item.get(field).toString().replace('T', ' '));
        }
        item.put("user_id", r.user.get("id"));
        Map<String, Object> stored = s.store(r, KIND, item);
        if (index >= 0) {
            // an edited absence keeps its place in the list
            List<Object> all = s.moduleList(r.customer, KIND, r);
            all.remove(all.size() - 1);
            all.add(index, stored);
        }
        return stored;
    }
}
