// Part of the news server replacement (stubs/newsserver): the main screen's endpoints (client
// configuration, hot search words, skin, push settings, dislike reasons, promotion window, time).
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <pre>
 * GET /client/config        the client configuration (bottom tabs, switches)
 * GET /search/hot           the five most-commented titles as hot words [{"keyword","id"}]
 * GET /skin/config          the skin switch; for a skin of the data set ("skin" with a "config") also its
 *                           version, the MD5 of its package (encrypt_val) and the package's address (zip_url)
 * GET /skin/MD5.zip         that package: config.json and image/NAME, each picture of the colour "images" gives
 * GET /push/switch          the push settings with the "turn on notifications" window
 * GET /ad/dislikeReason     reasons for not wanting an item
 * GET /flow/window          the promotion window (the data set's "flow")
 * GET /time                 the server time in seconds
 * </pre>
 */
final class MainScreenRoutes {

    private static final Map<String, JsonElement> DATA = load();

    private MainScreenRoutes() {
    }

    /** The answer of a main-screen path, or null when the path is not one of them. */
    static JsonElement answer(String path, List<JsonObject> items, String base) {
        switch (path) {
            case "/client/config": return DATA.get("config");
            case "/search/hot": return hotWords(items);
            case "/skin/config": return skin(base);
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

    /** The skin switch; a skin of the data set is offered with its package's MD5 and address. */
    private static JsonElement skin(String base) {
        JsonObject skin = DATA.get("skin").getAsJsonObject();
        if (!skin.has("config")) {
            return skin;
        }
        String md5 = md5(skinZip());
        JsonObject answer = new JsonObject();
        answer.add("online", skin.get("online"));
        answer.add("version", skin.get("version"));
        answer.addProperty("encrypt_val", md5);
        answer.addProperty("zip_url", base + "/skin/" + md5 + ".zip");
        return answer;
    }

    /** The skin package of a /skin/MD5.zip path, or null for any other path. */
    static byte[] skinZip(String path) {
        if (!path.startsWith("/skin/") || !path.endsWith(".zip") || !DATA.get("skin").getAsJsonObject().has("config")) {
            return null;
        }
        byte[] zip = skinZip();
        return path.equals("/skin/" + md5(zip) + ".zip") ? zip : null;
    }

    /** The skin's config.json and its pictures (image/NAME, 48x48 of one colour), the same bytes on every call. */
    private static byte[] skinZip() {
        JsonObject skin = DATA.get("skin").getAsJsonObject();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "config.json", skin.get("config").toString().getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, JsonElement> image : skin.getAsJsonObject("images").entrySet()) {
                int rgb = Integer.parseInt(image.getValue().getAsString().substring(1), 16);
                put(zip, "image/" + image.getKey(), ViewsRoutes.png(48, 48, 0xff000000 | rgb));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The settings of data/mainscreen.json and every mainscreen-*.json; a later one of the same name wins. */
    private static Map<String, JsonElement> load() {
        Map<String, JsonElement> map = new HashMap<>();
        for (JsonObject o : NewsServer.load("mainscreen")) {
            map.put(o.get("name").getAsString(), o.get("value"));
        }
        return map;
    }
}
