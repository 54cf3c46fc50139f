// Part of the news server replacement (stubs/newsserver): what feed cards send besides follows,
// the negative feedback ("not interested") of the dislike dialog.
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * GET|POST /feedback/submit?aid=&amp;title=&amp;uid=&amp;reason=[&amp;adid=]   records that a user does not want an item
 * GET      /feedback/list[?uid=]                                  the feedback recorded (of one user)
 * </pre>
 */
final class CardRoutes {

    private final List<JsonObject> feedback = new ArrayList<>();

    /** The answer of a card path, or null when the path is not one of them. */
    JsonElement answer(String path, Map<String, String> q) {
        switch (path) {
            case "/feedback/submit": return submit(q);
            case "/feedback/list": return list(q.get("uid"));
            default: return null;
        }
    }

    private synchronized JsonElement submit(Map<String, String> q) {
        String id = q.get("aid");
        if (id == null || id.isEmpty()) {
            return null;
        }
        JsonObject record = new JsonObject();
        record.addProperty("aid", id);
        record.addProperty("title", q.getOrDefault("title", ""));
        record.addProperty("uid", q.getOrDefault("uid", ""));
        record.addProperty("reason", q.getOrDefault("reason", ""));
        if (q.containsKey("adid")) {
            record.addProperty("adid", q.get("adid"));
        }
        feedback.add(record);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        return o;
    }

    synchronized JsonArray list(String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject record : feedback) {
            if (uid == null || uid.equals(record.get("uid").getAsString())) {
                out.add(record.deepCopy());
            }
        }
        return out;
    }
}
