// Part of the news server replacement (stubs/newsserver): the files it serves for download (data/downloads.json).
package newsserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * GET /files/NAME            the file NAME, from byte N on with "Range: bytes=N-" (206)
 * GET /api/update/apk?id=    the APK of the new version with that update id
 * </pre>
 * A file's bytes are made from its name ({@link #bytes}); unknown files answer 404.
 */
final class DownloadRoutes {

    private final List<JsonObject> files;
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

    DownloadRoutes(List<JsonObject> files) {
        this.files = files;
    }

    /** The Range header of every file request so far ("" for none). */
    List<String> ranges() {
        synchronized (ranges) {
            return new ArrayList<>(ranges);
        }
    }

    /** The bytes of the file {@code name} of {@code size} bytes. */
    static byte[] bytes(String name, int size) {
        byte[] b = new byte[size];
        int seed = name.hashCode();
        for (int i = 0; i < size; i++) {
            seed = seed * 1103515245 + 12345;
            b[i] = (byte) (seed >>> 16);
        }
        return b;
    }

    /** Answers a download path; false when {@code path} is not one. */
    boolean serve(HttpExchange exchange, String path, Map<String, String> q) throws IOException {
        JsonObject file;
        if (path.startsWith("/files/")) {
            file = NewsServer.find(files, "name", path.substring("/files/".length()));
        } else if (path.equals("/api/update/apk")) {
            file = NewsServer.find(files, "updateId", q.get("id"));
        } else {
            return false;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return true;
        }
        byte[] all = bytes(file.get("name").getAsString(), file.get("size").getAsInt());
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
            from = Math.min(all.length, Integer.parseInt(start.trim()));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, all.length - from);
        long delay = file.has("chunkDelayMs") ? file.get("chunkDelayMs").getAsLong() : 0;
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < all.length; i += 8192) {
                out.write(all, i, Math.min(8192, all.length - i));
                out.flush();
                if (delay > 0) {
                    Thread.sleep(delay);
                }
            }
        } catch (InterruptedException | IOException e) {
            // the client went away (a paused download) or the server stops
        }
        return true;
    }
}
