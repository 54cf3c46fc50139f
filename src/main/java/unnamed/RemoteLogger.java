package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/** Once started, debug log lines also go to {@code remote_log.txt} in the cache directory, for a log upload. */
public class RemoteLogger {

    private static volatile boolean started;

    public static void start() {
        started = true;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        keep("D/" + tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        keep("E/" + tag + ": " + msg);
    }

    private static synchronized void keep(String line) {
        Context context = AppInitUtil.app();
        if (!started || context == null) return;
        try (FileWriter out = new FileWriter(new File(context.getCacheDir(), "remote_log.txt"), true)) {
            out.write(line + "\n");
        } catch (Exception ignored) {
            // logging must not fail the caller
        }
    }
}
