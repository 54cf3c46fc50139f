package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** Writes crashes to files under the cache directory and reports those of earlier runs. */
public class CrashLogger {

    static File dir() {
        Context context = AppInitUtil.app();
        return context == null ? null : new File(context.getCacheDir(), "crash");
    }

    /** Logs the crash files that earlier runs left and deletes them. */
    public static void reportEarlierCrashes() {
        File dir = dir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            LogUtil.e("CrashLogger", "earlier crash: " + file.getName());
            file.delete();
        }
    }

    /** Writes the thread name and stack trace of a crash to a new file. */
    public static void writeCrash(Thread t, Throwable e) {
        File dir = dir();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) return;
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".log")))) {
            out.println("thread: " + (t == null ? "" : t.getName()));
            e.printStackTrace(out);
        } catch (Exception ignored) {
            // nothing more can be done while crashing
        }
    }
}
