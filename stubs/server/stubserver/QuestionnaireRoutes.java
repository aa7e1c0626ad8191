// A small stand-in for the intranet's REST server: surveys and enrollments. The customer's
// "surveys" list holds RemoteSurvey's fields (start_date/end_date in the server's "yyyy-MM-dd HH:mm:ss"),
// "enrollments" RemoteEnrollment's (dates "yyyy-MM-dd"); both with their "questions" ({id, type (the
// app's Question subclass name: SingleChoice, SingleChoiceExit, MultipleChoice, FreeText, StarRating),
// title, description, options, exitoption}) and "completed_by", the ids of the users who answered it:
// an item is served to the token user with "completed" true when they are among them. Submitted
// answers (RemoteCompletedSurvey / RemoteCompletedEnrollment lists) are kept in "survey_answers" /
// "enrollment_answers" as {<kind>_id, user_id, answers}; the user is added to completed_by, and
// their badges.surveys / badges.enrollments follow the number of items still open for them.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Router.Access;
import stubserver.Router.HttpError;

final class QuestionnaireRoutes {

    private QuestionnaireRoutes() {
    }

    static void register(StubServer s, Router router) {
        for (String kind : List.of("surveys", "enrollments")) {
            router.add("GET", "/api/app/" + kind + "/all", Access.TOKEN, r -> list(s, r, kind));
            router.add("GET", "/api/app/" + kind + "/{id}", Access.TOKEN, r -> served(r, item(s, r, kind)));
            router.add("POST", "/api/app/" + kind + "/submit/{id}", Access.TOKEN, r -> submit(s, r, kind));
        }
    }

    private static List<Object> list(StubServer s, Request r, String kind) throws HttpError {
        List<Object> out = new ArrayList<>();
        for (Object o : s.moduleList(r.customer, kind, r)) {
            Map<String, Object> item = Json.map(o);
            if (item != null) out.add(served(r, item));
        }
        return out;
    }

    /** The item as the token user sees it: "completed" in place of "completed_by". */
    private static Map<String, Object> served(Request r, Map<String, Object> item) {
        Map<String, Object> out = new LinkedHashMap<>(item);
        out.remove("completed_by");
        out.put("completed", completedBy(item, r.user));
        return out;
    }

    private static boolean completedBy(Map<String, Object> item, Map<String, Object> user) {
        List<Object> users = Json.list(item.get("completed_by"));
        for (Object id : users == null ? List.of() : users) {
            if (Json.sameId(id, user.get("id"))) return true;
        }
        return false;
    }

    private static Map<String, Object> item(StubServer s, Request r, String kind) throws HttpError {
        Map<String, Object> item = Json.map(s.find(r.customer, kind, r.param("id"), r));
        if (item == null) throw new HttpError(404, "no " + kind + " with id " + r.param("id"));
        return item;
    }

    /**
     * 404 for an unknown item; 400 unless the body is a list of answers; 422 for an answer to a
     * question the item doesn't have (surveys name it "question_id", enrollments "id").
     */
    private static Object submit(StubServer s, Request r, String kind) throws HttpError {
        Map<String, Object> item = item(s, r, kind);
        List<Object> answers = Json.list(r.json());
        if (answers == null) throw new HttpError(400, "the body must be a list of answers");
        String questionKey = kind.equals("surveys") ? "question_id" : "id";
        for (Object o : answers) {
            Map<String, Object> answer = Json.map(o);
            if (answer == null) throw new HttpError(400, "an answer is not an object");
            if (question(item, answer.get(questionKey)) == null) {
                throw new HttpError(422, "no question " + answer.get(questionKey) + " in " + kind + " " + item.get("id"));
            }
        }
        String single = kind.substring(0, kind.length() - 1);
        Map<String, Object> kept = new LinkedHashMap<>();
        kept.put(single + "_id", item.get("id"));
        kept.put("user_id", r.user.get("id"));
        kept.put("answers", answers);
        s.store(r, single + "_answers", kept);
        if (!completedBy(item, r.user)) {
            List<Object> users = Json.list(item.get("completed_by"));
            if (users == null) {
                users = new ArrayList<>();
                item.put("completed_by", users);
            }
            users.add(r.user.get("id"));
        }
        updateBadge(s, r, kind);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("success", true);
        return out;
    }

    private static Map<String, Object> question(Map<String, Object> item, Object id) {
        List<Object> questions = Json.list(item.get("questions"));
        for (Object o : questions == null ? List.of() : questions) {
            Map<String, Object> question = Json.map(o);
            if (question != null && id != null && Json.sameId(question.get("id"), id)) return question;
        }
        return null;
    }

    /**
     * The token user's badges.<kind>: the number of items still open for them. A user without badges
     * of their own gets a copy of the customer's first, so the others' counts stay as they are.
     */
    private static void updateBadge(StubServer s, Request r, String kind) throws HttpError {
        long open = 0;
        for (Object o : s.moduleList(r.customer, kind, r)) {
            Map<String, Object> item = Json.map(o);
            if (item != null && !completedBy(item, r.user)) open++;
        }
        Map<String, Object> own = Json.map(r.user.get("badges"));
        if (own == null) {
            Map<String, Object> customer = Json.map(r.customer.get("badges"));
            own = customer == null ? new LinkedHashMap<>() : new LinkedHashMap<>(customer);
            r.user.put("badges", own);
        }
        own.put(kind, open);
    }
}
