// Part of the news server replacement (stubs/newsserver): the video endpoints of the play statistics
// and the media files that the player reads.
package newsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * GET /video/accumulate?vid=   one finished play of a video: its play count (playTime) rises by one
 * GET /media/NAME.mp4          the media of a video (a playUrl of videos.json or a link url of items.json):
 *                              an MP4 header (ftyp, moov with mvhd and one tkhd of 640x360) that gives the
 *                              video's duration; it holds no frames
 * </pre>
 */
final class VideoRoutes {

    private final List<JsonObject> videos;
    private final List<JsonObject> items;
    private final Map<String, Integer> plays = new ConcurrentHashMap<>();

    VideoRoutes(List<JsonObject> videos, List<JsonObject> items) {
        this.videos = videos;
        this.items = items;
    }

    /** The answer of a play-statistics path, or null when the path is not one of them. */
    JsonElement answer(String path, Map<String, String> q) {
        if (!"/video/accumulate".equals(path)) {
            return null;
        }
        String vid = q.get("vid");
        JsonObject o = new JsonObject();
        if (vid == null || findVideo(vid) == null) {
            o.addProperty("code", 404);
            o.addProperty("msg", "no such video");
            return o;
        }
        o.addProperty("code", 200);
        o.addProperty("playTime", plays.merge(vid, 1, Integer::sum) + baseCount(findVideo(vid)));
        return o;
    }

    /** The play count of a video: its count in the data plus the plays accumulated since the start. */
    String playCount(JsonObject video) {
        return String.valueOf(baseCount(video) + plays.getOrDefault(video.get("guid").getAsString(), 0));
    }

    /** The media bytes of a /media/ path, or null when no video has that media. */
    byte[] media(String path) {
        long seconds = -1;
        for (JsonObject v : videos) {
            if (v.has("playUrl") && v.get("playUrl").getAsString().endsWith(path)) {
                seconds = v.get("duration").getAsLong();
            }
        }
        for (JsonObject item : items) {
            JsonObject link = item.getAsJsonObject("link");
            if (seconds < 0 && link != null && link.has("url") && link.get("url").getAsString().endsWith(path)
                    && item.has("phvideo") && item.getAsJsonObject("phvideo").has("length")) {
                seconds = item.getAsJsonObject("phvideo").get("length").getAsLong();
            }
        }
        return seconds < 0 ? null : mp4Header(seconds * 1000, 640, 360);
    }

    private JsonObject findVideo(String guid) {
        for (JsonObject v : videos) {
            if (guid.equals(v.get("guid").getAsString())) {
                return v;
            }
        }
        return null;
    }

    private static int baseCount(JsonObject video) {
        return video.has("playTime") ? video.get("playTime").getAsInt() : 0;
    }

    private static byte[] mp4Header(long durationMs, int width, int height) {
        try {
            ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
            DataOutputStream t = new DataOutputStream(tkhd);
            t.writeInt(0x00000003);          // version 0, flags: enabled, in movie
            t.writeInt(0);                   // creation time
            t.writeInt(0);                   // modification time
            t.writeInt(1);                   // track id
            t.writeInt(0);                   // reserved
            t.writeInt((int) durationMs);    // duration (movie timescale)
            t.write(new byte[8 + 2 + 2 + 2 + 2 + 36]); // reserved, layer, group, volume, reserved, matrix
            t.writeInt(width << 16);
            t.writeInt(height << 16);

            ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
            DataOutputStream m = new DataOutputStream(mvhd);
            m.writeInt(0);                   // version 0, no flags
            m.writeInt(0);
            m.writeInt(0);
            m.writeInt(1000);                // timescale: milliseconds
            m.writeInt((int) durationMs);
            m.writeInt(0x00010000);          // rate 1.0
            m.writeShort(0x0100);            // volume 1.0
            m.write(new byte[10 + 36 + 24]); // reserved, matrix, pre-defined
            m.writeInt(2);                   // next track id

            byte[] trak = box("trak", box("tkhd", tkhd.toByteArray()));
            ByteArrayOutputStream moov = new ByteArrayOutputStream();
            moov.write(box("mvhd", mvhd.toByteArray()));
            moov.write(trak);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(box("ftyp", new byte[] {'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'}));
            out.write(box("moov", moov.toByteArray()));
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(8 + body.length);
        d.writeBytes(type);
        d.write(body);
        return out.toByteArray();
    }
}
