// A small stand-in for the intranet's REST server: quality reports. The customer's
// "quality_templates" list holds the customers with their checklists and tasks, as the app's
// parseRemoteTemplates reads them ({id, name, checklists: [{id, name, latitude, longitude, radius,
// tasks}]}). "quality_reports" holds the submitted reports (RemoteSubmission's fields plus "user_id"
// and "pdf", the text of the report's PDF); a user sees only their own. A submitted report (the
// app's JSON: customer_id, id, checklist_id, name, position, tasks, updated_at) is kept as a new
// submission of the token user, with the posted JSON under "report".
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import stubserver.Router.Access;
import stubserver.Router.HttpError;
import stubserver.Router.Reply;

final class QualityRoutes {

    private static final String TEMPLATES = "quality_templates";
    private static final String KIND = "quality_reports";

    private QualityRoutes() {
    }

    static void register(StubServer s, Router router) {
        router.add("GET", "/api/reports/create", Access.TOKEN, r -> s.need(r.customer, TEMPLATES, r));
        // the app asks with ?compact=1 and reads the first page's data
        router.add("GET", "/api/reports", Access.TOKEN, r -> s.page(r, own(s, r)));
        router.add("POST", "/api/reports", Access.TOKEN, r -> submit(s, r));
        router.add("GET", "/api/reports/pdf/{id}", Access.TOKEN, r -> pdf(s, r));
    }

    /** The token user's submissions, newest first, without their PDFs. */
    private static List<Object> own(StubServer s, Request r) {
        List<Map<String, Object>> mine = new ArrayList<>();
        List<Object> all = Json.list(r.customer.get(KIND));
        if (all != null) {
            for (Object o : all) {
                Map<String, Object> report = Json.map(o);
                if (report != null && Json.sameId(report.get("user_id"), r.user.get("id"))) mine.add(report);
            }
        }
        // "yyyy-MM-dd HH:mm:ss" sorts as text
        mine.sort((a, b) -> String.valueOf(b.get("submitted_at")).compareTo(String.valueOf(a.get("submitted_at"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> report : mine) {
            Map<String, Object> item = new LinkedHashMap<>(report);
            item.remove("pdf");
            item.remove("report");
            out.add(item);
        }
        return out;
    }

    /** The PDF of one of the token user's submissions; 406 when Accept doesn't take a PDF. */
    private static Object pdf(StubServer s, Request r) throws HttpError {
        Map<String, Object> report = Json.map(s.find(r.customer, KIND, r.param("id"), r));
        if (report == null || !Json.sameId(report.get("user_id"), r.user.get("id"))) {
            throw new HttpError(404, "no report with id " + r.param("id"));
        }
        Object pdf = report.get("pdf");
        if (pdf == null) throw new HttpError(404, "report " + r.param("id") + " has no PDF");
        String accept = r.header("Accept");
        if (accept != null && !accept.contains("application/pdf") && !accept.contains("*/*")) {
            throw new HttpError(406, "the report is application/pdf");
        }
        return new Reply(200, String.valueOf(pdf).getBytes(StandardCharsets.UTF_8), "application/pdf");
    }

    /**
     * 422 for an unknown customer or checklist (of the templates) or without a tasks list, as the real
     * server's validation answers.
     */
    private static Object submit(StubServer s, Request r) throws HttpError {
        Map<String, Object> body = Json.map(r.json());
        if (body == null) throw new HttpError(422, "the report must be a JSON object");
        Map<String, Object> customer = byId(Json.list(r.customer.get(TEMPLATES)), body.get("customer_id"));
        if (customer == null) throw new HttpError(422, "unknown customer_id");
        Map<String, Object> checklist = byId(Json.list(customer.get("checklists")), body.get("checklist_id"));
        if (checklist == null) throw new HttpError(422, "unknown checklist_id");
        if (Json.list(body.get("tasks")) == null) throw new HttpError(422, "tasks must be a list");

        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        Object name = body.get("name") == null ? checklist.get("name") : body.get("name");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("user_id", r.user.get("id"));
        item.put("filename", name + " " + now.substring(0, 10) + ".pdf");
        item.put("customerName", customer.get("name"));
        item.put("taskName", name);
        item.put("submitted_at", now);
        item.put("pdf", "%PDF-1.4\n% " + customer.get("name") + ": " + name + ", " + now + "\n%%EOF\n");
        item.put("report", body);
        Map<String, Object> stored = s.store(r, KIND, item);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", stored.get("id"));
        return out;
    }

    private static Map<String, Object> byId(List<Object> list, Object id) {
        if (list == null) return null;
        for (Object o : list) {
            Map<String, Object> e = Json.map(o);
            if (e != null && Json.sameId(e.get("id"), id)) return e;
        }
        return null;
    }
}
