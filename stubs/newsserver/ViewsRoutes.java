// Part of the news server replacement (stubs/newsserver): pictures and picture stories (slides).
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * <pre>
 * GET /img/... /X.jpg   a picture (PNG, 64x48, its colour from the path) for every picture address of
 *                       the data set: https://images.example/X is served as /X (the app's news.server
 *                       setting swaps the host) and as /img/X (the address that the slides route gives)
 * GET /api/slides?id=   a picture story: {"title", "slides": [{"documentId","image"}.., then a last
 *                       page {"showRecommend":true,"recommendItems":[other picture stories]}]}
 * GET /live/ChatAPI.php?matchid=&amp;type=init            a match's 10 newest chat messages, newest first
 *                     ...&amp;type=new&amp;chatid=N   the messages newer than N;  type=old: the 10 before N
 * POST /live/ChatAPI.php (matchid, type=post, content[, uid, uname][, replyuid, replyname])   a message, a guest's without uid
 * </pre>
 */
final class ViewsRoutes {

    static final String IMAGE_HOST = "https://images.example/";
    static final int CHAT_PAGE_SIZE = 10;

    private final List<JsonObject> chat;

    ViewsRoutes() {
        chat = NewsServer.load("chat");
    }

    /** The picture of an /img/ path or of a picture file's path (.jpg, .png, .gif), or null for any other path. */
    static byte[] image(String path) {
        if (!path.startsWith("/img/") && !path.matches(".*\\.(jpg|png|gif)")) {
            return null;
        }
        return png(64, 48, 0xff000000 | (path.hashCode() & 0xffffff));
    }

    /** The answer's data of a path of these routes (JsonNull: not found), or null for other paths. */
    JsonElement answer(String path, Map<String, String> q, List<JsonObject> items, String base) {
        if ("/live/ChatAPI.php".equals(path)) {
            return chat(q);
        }
        if (!"/api/slides".equals(path)) {
            return null;
        }
        String id = q.get("id");
        JsonObject story = null;
        for (JsonObject item : items) {
            if ("slide".equals(text(item, "type")) && item.get("id").getAsString().equals(id)) {
                story = item;
            }
        }
        if (story == null) {
            return JsonNull();
        }
        JsonArray slides = new JsonArray();
        for (JsonElement image : story.getAsJsonObject("style").getAsJsonArray("images")) {
            JsonObject slide = new JsonObject();
            slide.addProperty("documentId", id);
            slide.addProperty("image", local(image.getAsString(), base));
            slides.add(slide);
        }
        JsonArray recommends = new JsonArray();
        for (JsonObject item : items) {
            if (item != story && !text(item, "thumbnail").isEmpty()) {
                JsonObject r = new JsonObject();
                r.addProperty("title", text(item, "title"));
                r.addProperty("thumbnail", local(text(item, "thumbnail"), base));
                r.addProperty("type", "slides");
                r.addProperty("links", item.get("id").getAsString());
                recommends.add(r);
            }
        }
        JsonObject last = new JsonObject();
        last.addProperty("documentId", id);
        last.addProperty("showRecommend", true);
        last.addProperty("needLoadProgress", false);
        last.add("recommendItems", recommends);
        slides.add(last);
        JsonObject data = new JsonObject();
        data.addProperty("title", text(story, "title"));
        data.add("slides", slides);
        return data;
    }

    private synchronized JsonElement chat(Map<String, String> q) {
        String match = q.get("matchid");
        String type = q.getOrDefault("type", "init");
        List<JsonObject> messages = new ArrayList<>();
        int newest = 0;
        for (JsonObject m : chat) {
            newest = Math.max(newest, Integer.parseInt(m.get("id").getAsString()));
            if (m.get("matchid").getAsString().equals(match)) {
                messages.add(0, m);
            }
        }
        if ("post".equals(type)) {
            if (match == null || q.get("content") == null || q.get("content").trim().isEmpty()) {
                return JsonNull();
            }
            JsonObject m = new JsonObject();
            m.addProperty("matchid", match);
            m.addProperty("id", String.valueOf(newest + 1));
            String uname = q.get("uname");
            m.addProperty("uid", q.getOrDefault("uid", ""));
            m.addProperty("uname", uname == null || uname.trim().isEmpty() ? "Guest" : uname);
            m.addProperty("content", q.get("content").trim());
            if (q.get("replyname") != null) {
                m.addProperty("replyuid", q.get("replyuid"));
                m.addProperty("replyname", q.get("replyname"));
            }
            chat.add(m);
            return m;
        }
        int chatId = q.containsKey("chatid") ? Integer.parseInt(q.get("chatid")) : 0;
        JsonArray page = new JsonArray();
        for (JsonObject m : messages) {
            int id = Integer.parseInt(m.get("id").getAsString());
            if ("new".equals(type) ? id > chatId : "old".equals(type) ? id < chatId && page.size() < CHAT_PAGE_SIZE : page.size() < CHAT_PAGE_SIZE) {
                page.add(m);
            }
        }
        return page;
    }

    private static JsonElement JsonNull() {
        return com.google.gson.JsonNull.INSTANCE;
    }

    private static String local(String url, String base) {
        return url.startsWith(IMAGE_HOST) ? base + "/img/" + url.substring(IMAGE_HOST.length()) : url;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** A solid-colour RGB picture in PNG form. */
    static byte[] png(int width, int height, int argb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater())) {
                for (int y = 0; y < height; y++) {
                    z.write(0);
                    for (int x = 0; x < width; x++) {
                        z.write(argb >> 16);
                        z.write(argb >> 8);
                        z.write(argb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
