// Part of the news server replacement (stubs/newsserver): the main screen's endpoints (client
// configuration, hot search words, skin, push settings, dislike reasons, promotion window, time).
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * GET /client/config        the client configuration (bottom tabs, switches)
 * GET /search/hot           the five most-commented titles as hot words [{"keyword","id"}]
 * GET /skin/config          the skin switch (no skin online)
 * GET /push/switch          the push settings with the "turn on notifications" window
 * GET /ad/dislikeReason     reasons for not wanting an item
 * GET /flow/window          the promotion window (none)
 * GET /time                 the server time in seconds
 * </pre>
 */
final class MainScreenRoutes {

    private static final Map<String, JsonElement> DATA = load();

    private MainScreenRoutes() {
    }

    /** The answer of a main-screen path, or null when the path is not one of them. */
    static JsonElement answer(String path, List<JsonObject> items) {
        switch (path) {
            case "/client/config": return DATA.get("config");
            case "/search/hot": return hotWords(items);
            case "/skin/config": return DATA.get("skin");
            case "/push/switch": return DATA.get("push");
            case "/ad/dislikeReason": return DATA.get("dislike");
            case "/flow/window": return DATA.get("flow");
            case "/time": return new JsonPrimitive(System.currentTimeMillis() / 1000);
            default: return null;
        }
    }

    private static JsonArray hotWords(List<JsonObject> items) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> count(b) - count(a));
        JsonArray words = new JsonArray();
        for (JsonObject item : sorted.subList(0, Math.min(5, sorted.size()))) {
            JsonObject w = new JsonObject();
            w.add("keyword", item.get("title"));
            w.add("id", item.get("id"));
            words.add(w);
        }
        return words;
    }

    private static int count(JsonObject item) {
        try {
            return Integer.parseInt(item.get("comments").getAsString());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, JsonElement> load() {
        Map<String, JsonElement> map = new HashMap<>();
        try (InputStream in = open()) {
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                map.put(o.get("name").getAsString(), o.get("value"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("news server data missing: mainscreen.json", e);
        }
        return map;
    }

    private static InputStream open() throws IOException {
        InputStream in = MainScreenRoutes.class.getClassLoader().getResourceAsStream("newsserver/data/mainscreen.json");
        return in != null ? in : Files.newInputStream(new File("stubs/newsserver/data/mainscreen.json").toPath());
    }
}
