// Part of the news server replacement (stubs/newsserver): the column pages' endpoint.
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * GET /api/column?id=&amp;page=N   a column (data/columns.json, columns-*.json) in the feed's shape: its header as
 *                              chConfig and page N of the items whose "channel" is the column's id
 * </pre>
 */
final class PagesRoutes {

    private static final List<JsonObject> COLUMNS = NewsServer.load("columns");

    private PagesRoutes() {
    }

    /** The answer of a column path, or null when the path is not one of them (or the column is unknown). */
    static JsonElement answer(String path, Map<String, String> q, List<JsonObject> items) {
        if (!"/api/column".equals(path)) {
            return null;
        }
        for (JsonObject column : COLUMNS) {
            if (!column.get("id").getAsString().equals(q.get("id"))) {
                continue;
            }
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject item : items) {
                if (item.has("channel") && item.get("channel").getAsString().equals(q.get("id"))) {
                    own.add(item);
                }
            }
            int page;
            try {
                page = Math.max(1, Integer.parseInt(q.get("page")));
            } catch (NumberFormatException ex) {
                page = 1;
            }
            int size = NewsServer.FEED_PAGE_SIZE;
            JsonArray slice = new JsonArray();
            for (int i = (page - 1) * size; i < own.size() && i < page * size; i++) {
                slice.add(own.get(i));
            }
            JsonObject unit = new JsonObject();
            unit.addProperty("type", "list");
            unit.addProperty("currentPage", page);
            unit.addProperty("totalPage", Math.max(1, (own.size() + size - 1) / size));
            unit.add("chConfig", column.get("chConfig"));
            unit.add("item", slice);
            JsonArray units = new JsonArray();
            units.add(unit);
            return units;
        }
        return null;
    }
}
