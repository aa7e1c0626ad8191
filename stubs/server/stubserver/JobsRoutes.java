// A small stand-in for the intranet's REST server: the jobs module (RetrofitClient.loadJobs,
// loadJobDetails, sendJobApplication and their public forms).
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Router.Access;
import stubserver.Router.HttpError;

/**
 * The customer's "jobs" list. Each item holds RemoteJob's fields (id, date in seconds, title,
 * leadText), its "category" (the list groups the jobs by it into RemoteJobCategory), "content"
 * (the HTML text) and may hold "public" (also served without a token). An application is kept in
 * the customer's "job_application" list with the job's id, the user's id (null when public), the
 * form fields and its files as {name, filename, content_type, size, data (base64)}.
 */
final class JobsRoutes {

    private static final String KEY = "jobs";
    private static final String APPLICATIONS = "job_application";
    private static final List<String> JOB_FIELDS = List.of("id", "date", "title", "leadText");

    private JobsRoutes() {
    }

    static void register(StubServer s, Router router) {
        router.add("GET", "/api/app/jobs/all", Access.TOKEN, r -> list(s, r, false));
        router.add("GET", "/api/app/jobs/public/all", Access.CUSTOMER, r -> list(s, r, true));
        router.add("GET", "/api/app/jobs/public/{id}", Access.CUSTOMER, r -> detail(s, r, true));
        router.add("GET", "/api/app/jobs/{id}", Access.TOKEN, r -> detail(s, r, false));
        router.add("POST", "/api/app/job/public/apply/{id}", Access.CUSTOMER, r -> apply(s, r, true));
        router.add("POST", "/api/app/job/apply/{id}", Access.TOKEN, r -> apply(s, r, false));
    }

    /** [{category, jobs: [RemoteJob]}], the categories in the order they first appear. */
    private static List<Object> list(StubServer s, Request r, boolean onlyPublic) throws HttpError {
        Map<String, List<Object>> categories = new LinkedHashMap<>();
        for (Object o : s.moduleList(r.customer, KEY, r)) {
            Map<String, Object> job = Json.map(o);
            if (job == null || (onlyPublic && !Json.isTrue(job.get("public")))) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            for (String field : JOB_FIELDS) item.put(field, job.get(field));
            categories.computeIfAbsent(String.valueOf(job.get("category")), c -> new ArrayList<>()).add(item);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> category : categories.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("category", category.getKey());
            item.put("jobs", category.getValue());
            out.add(item);
        }
        return out;
    }

    /** RemoteJobContent: {content}. */
    private static Object detail(StubServer s, Request r, boolean onlyPublic) throws HttpError {
        Map<String, Object> job = job(s, r, onlyPublic);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("content", job.get("content"));
        return out;
    }

    /**
     * Keeps the application with its files and answers RemoteJobApplicationResponse. 404 for an
     * unknown job, 422 without first name, last name or e-mail, as the real server's validation
     * answers; the app itself checks no field.
     */
    private static Object apply(StubServer s, Request r, boolean onlyPublic) throws HttpError {
        Map<String, Object> job = job(s, r, onlyPublic);
        Map<String, Object> application = new LinkedHashMap<>();
        List<Object> files = new ArrayList<>();
        for (Request.Part part : r.multipart()) {
            if (part.name == null) continue;
            if (part.filename != null) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("name", part.name);
                file.put("filename", part.filename);
                file.put("content_type", part.contentType);
                file.put("size", (long) part.data.length);
                file.put("data", Base64.getEncoder().encodeToString(part.data));
                files.add(file);
            } else {
                application.put(part.name, part.text());
            }
        }
        for (String field : List.of("firstname", "lastname", "email")) {
            Object value = application.get(field);
            if (value == null || value.toString().isBlank()) throw new HttpError(422, field + " is required");
        }
        application.put("job_id", job.get("id"));
        application.put("user_id", r.user == null ? null : r.user.get("id"));
        application.put("files", files);
        s.store(r, APPLICATIONS, application);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("success", true);
        out.put("message", "Bewerbung für \"" + job.get("title") + "\" erhalten");
        return out;
    }

    /** The job with the path's id (onlyPublic: a public one), or 404. */
    private static Map<String, Object> job(StubServer s, Request r, boolean onlyPublic) throws HttpError {
        Map<String, Object> job = Json.map(s.find(r.customer, KEY, r.param("id"), r));
        if (job == null || (onlyPublic && !Json.isTrue(job.get("public")))) {
            throw new HttpError(404, "no public job with id " + r.param("id"));
        }
        return job;
    }
}
