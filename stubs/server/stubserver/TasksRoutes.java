// A small stand-in for the intranet's REST server: tasks. The customer's "tasks" list holds
// RemoteTask's fields (category, customer, assignee and author as objects, due_date in the server's
// "yyyy-MM-dd HH:mm:ss", state "open" or "done") plus "photos" ({content_type, data (base64)}), which
// are served as image_urls of this host. "task_categories", "task_customers" and "task_assignees"
// hold what the task form picks from. A created task (multipart: "data" = RemoteNewTask's JSON, then
// the photo parts "file", "file1", ...) is kept with state "open", the token user as author; a task
// marked done keeps its place with state "done". badges.tasks follows the number of open tasks.
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Router.Access;
import stubserver.Router.HttpError;
import stubserver.Router.Reply;

final class TasksRoutes {

    private static final String KIND = "tasks";

    private TasksRoutes() {
    }

    static void register(StubServer s, Router router) {
        router.add("GET", "/api/app/tasks/categories", Access.TOKEN, r -> s.need(r.customer, "task_categories", r));
        router.add("GET", "/api/app/tasks/assignee/all", Access.TOKEN, r -> s.need(r.customer, "task_assignees", r));
        router.add("GET", "/api/app/customers", Access.TOKEN, r -> s.need(r.customer, "task_customers", r));
        router.add("POST", "/api/app/tasks/create", Access.TOKEN, r -> create(s, r));
        router.add("POST", "/api/app/tasks/done/{id}", Access.TOKEN, r -> done(s, r));
        // coil loads the images without a token
        router.add("GET", "/api/app/tasks/{id}/images/{index}", Access.CUSTOMER, r -> image(s, r));
        // one path for the tab lists (open, mine, done) and a task's detail (its numeric id)
        router.add("GET", "/api/app/tasks/{type}", Access.TOKEN, r -> listOrDetail(s, r));
    }

    /**
     * open: every open task; mine: the tasks assigned to the token user, in either state (the rows
     * show it); done: every done task. A number is a task's id. 404 for anything else.
     */
    private static Object listOrDetail(StubServer s, Request r) throws HttpError {
        String type = r.param("type");
        if (type.matches("\\d+")) return served(r, task(s, r, type));
        List<Object> out = new ArrayList<>();
        for (Object o : tasks(s, r)) {
            Map<String, Object> task = Json.map(o);
            if (task == null) continue;
            boolean open = "open".equals(task.get("state"));
            Map<String, Object> assignee = Json.map(task.get("assignee"));
            boolean keep;
            switch (type) {
                case "open": keep = open; break;
                case "done": keep = "done".equals(task.get("state")); break;
                case "mine": keep = assignee != null && Json.sameId(assignee.get("id"), r.user.get("id")); break;
                default: throw new HttpError(404, "no task list " + type);
            }
            if (keep) out.add(served(r, task));
        }
        return out;
    }

    private static Object done(StubServer s, Request r) throws HttpError {
        Map<String, Object> task = task(s, r, r.param("id"));
        task.put("state", "done");
        updateBadge(s, r);
        return served(r, task);
    }

    /**
     * 422 without a title, a due date, a known category and assignee, or with an unknown customer
     * id, as the real server's validation answers; the app checks the same before sending.
     */
    private static Object create(StubServer s, Request r) throws HttpError {
        Map<String, Object> data = null;
        List<Object> photos = new ArrayList<>();
        for (Request.Part part : r.multipart()) {
            if (part.name == null) continue;
            if (part.filename == null && part.name.equals("data")) {
                try {
                    data = Json.map(Json.parse(part.text()));
                } catch (Exception e) {
                    throw new HttpError(400, "data is not JSON: " + e.getMessage());
                }
            } else if (part.filename != null) {
                Map<String, Object> photo = new LinkedHashMap<>();
                photo.put("part", part.name);
                photo.put("filename", part.filename);
                photo.put("content_type", part.contentType);
                photo.put("size", (long) part.data.length);
                photo.put("data", Base64.getEncoder().encodeToString(part.data));
                photos.add(photo);
            }
        }
        if (data == null) throw new HttpError(422, "the data part is required");
        Object title = data.get("title");
        if (title == null || title.toString().isBlank()) throw new HttpError(422, "title is required");
        Object dueDate = data.get("due_date");
        if (dueDate == null || dueDate.toString().isBlank()) throw new HttpError(422, "due_date is required");
        Map<String, Object> category = byId(s, r, "task_categories", data.get("category_id"));
        if (category == null || Json.isTrue(category.get("deleted"))) throw new HttpError(422, "unknown category_id");
        Map<String, Object> assignee = byId(s, r, "task_assignees", data.get("assignee_id"));
        if (assignee == null) throw new HttpError(422, "unknown assignee_id");
        Map<String, Object> customer = null;
        if (data.get("customer_id") != null) {
            customer = byId(s, r, "task_customers", data.get("customer_id"));
            if (customer == null) throw new HttpError(422, "unknown customer_id");
        }

        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", title);
        Object description = data.get("description");
        item.put("description", description == null ? "" : description);
        Map<String, Object> categoryOut = new LinkedHashMap<>(category);
        categoryOut.remove("deleted");
        item.put("category", categoryOut);
        item.put("customer", customer);
        item.put("assignee", assignee);
        item.put("author", author(s, r));
        // the app sends "yyyy-MM-ddTHH:mm:ss"; served back in the server's "yyyy-MM-dd HH:mm:ss"
        item.put("due_date", dueDate.toString().replace('T', ' '));
        item.put("state", "open");
        item.put("photos", photos);
        Map<String, Object> stored = s.store(r, KIND, item);
        updateBadge(s, r);
        return served(r, stored);
    }

    private static Object image(StubServer s, Request r) throws HttpError {
        Map<String, Object> task = task(s, r, r.param("id"));
        List<Object> photos = Json.list(task.get("photos"));
        int index;
        try {
            index = Integer.parseInt(r.param("index"));
        } catch (NumberFormatException e) {
            index = -1;
        }
        Map<String, Object> photo = photos == null || index < 0 || index >= photos.size() ? null : Json.map(photos.get(index));
        if (photo == null) throw new HttpError(404, "task " + r.param("id") + " has no image " + r.param("index"));
        Object type = photo.get("content_type");
        return new Reply(200, Base64.getDecoder().decode(String.valueOf(photo.get("data"))),
                type == null ? "application/octet-stream" : type.toString());
    }

    private static List<Object> tasks(StubServer s, Request r) throws HttpError {
        return s.moduleList(r.customer, KIND, r);
    }

    private static Map<String, Object> task(StubServer s, Request r, String id) throws HttpError {
        Map<String, Object> task = Json.map(s.find(r.customer, KIND, id, r));
        if (task == null) throw new HttpError(404, "no task with id " + id);
        return task;
    }

    /** The element with this id in the customer's list under key, or null. */
    private static Map<String, Object> byId(StubServer s, Request r, String key, Object id) throws HttpError {
        if (id == null) return null;
        for (Object o : s.moduleList(r.customer, key, r)) {
            Map<String, Object> e = Json.map(o);
            if (e != null && Json.sameId(e.get("id"), id)) return e;
        }
        return null;
    }

    /** The token user as RemoteTaskAssignee: their entry in task_assignees, else built from the user. */
    private static Map<String, Object> author(StubServer s, Request r) throws HttpError {
        Map<String, Object> known = byId(s, r, "task_assignees", r.user.get("id"));
        if (known != null) return known;
        Map<String, Object> author = new LinkedHashMap<>();
        String first = String.valueOf(r.user.getOrDefault("firstname", ""));
        String last = String.valueOf(r.user.getOrDefault("name", ""));
        author.put("id", r.user.get("id"));
        author.put("first_name", first);
        author.put("last_name", last);
        author.put("display_name", (first + " " + last).trim());
        return author;
    }

    /** The task without its stored photos, which are served as image_urls of the host the app called. */
    private static Map<String, Object> served(Request r, Map<String, Object> task) {
        Map<String, Object> out = new LinkedHashMap<>(task);
        out.remove("photos");
        List<Object> urls = new ArrayList<>();
        List<Object> photos = Json.list(task.get("photos"));
        for (int i = 0; photos != null && i < photos.size(); i++) {
            urls.add(r.baseUrl() + "/api/app/tasks/" + task.get("id") + "/images/" + i);
        }
        out.put("image_urls", urls);
        return out;
    }

    /** badges.tasks (the customer's, and a user's own where one has them): the number of open tasks. */
    private static void updateBadge(StubServer s, Request r) throws HttpError {
        long open = 0;
        for (Object o : tasks(s, r)) {
            Map<String, Object> task = Json.map(o);
            if (task != null && "open".equals(task.get("state"))) open++;
        }
        Map<String, Object> badges = Json.map(r.customer.get("badges"));
        if (badges != null) badges.put("tasks", open);
        List<Object> users = Json.list(r.customer.get("users"));
        for (Object o : users == null ? List.of() : users) {
            Map<String, Object> user = Json.map(o);
            Map<String, Object> own = user == null ? null : Json.map(user.get("badges"));
            if (own != null) own.put("tasks", open);
        }
    }
}
