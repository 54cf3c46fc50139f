// Part of the news server replacement (stubs/newsserver): the offline-reading endpoints.
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * GET /api/offline/channels   the channels to download for offline reading [{"id","name","type","api","offlineUrl"}]
 * GET /api/offline?id=        a channel's offline package {"newItems":[{"meta":{"documentId","type"},
 *                             "body":{"documentId","title","source","thumbnail","editTime"}}]}
 * </pre>
 */
final class SeriesRoutes {

    private static final String HOST = "https://api.news.example";

    private SeriesRoutes() {
    }

    /** The answer of an offline path, or null when the path is not one of them. */
    static JsonElement answer(String path, Map<String, String> q, List<JsonObject> channels, List<JsonObject> items) {
        if ("/api/offline/channels".equals(path)) {
            JsonArray list = new JsonArray();
            for (JsonObject c : channels) {
                String id = c.get("id").getAsString();
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.add("name", c.get("name"));
                o.add("type", c.get("type"));
                o.addProperty("api", HOST + "/ClientNews?id=" + id);
                o.addProperty("offlineUrl", HOST + "/api/offline?id=" + id);
                list.add(o);
            }
            return list;
        }
        if ("/api/offline".equals(path)) {
            JsonArray docs = new JsonArray();
            for (JsonObject item : items) {
                if (!item.get("channel").getAsString().equals(q.get("id"))) {
                    continue;
                }
                JsonObject meta = new JsonObject();
                meta.add("documentId", item.get("documentId"));
                meta.add("type", item.get("type"));
                JsonObject body = new JsonObject();
                body.add("documentId", item.get("documentId"));
                body.add("title", item.get("title"));
                body.add("source", item.get("source"));
                body.add("thumbnail", item.get("thumbnail"));
                body.add("editTime", item.get("updateTime"));
                JsonObject doc = new JsonObject();
                doc.add("meta", meta);
                doc.add("body", body);
                docs.add(doc);
            }
            JsonObject unit = new JsonObject();
            unit.add("newItems", docs);
            return unit;
        }
        return null;
    }
}
