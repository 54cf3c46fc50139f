package unnamed;

import android.os.SystemClock;

/** The first step of the application's start: makes the app context reachable and notes when the start began. */
public class Bootstrap {

    private static long startedAt;

    public static void start() {
        startedAt = SystemClock.elapsedRealtime();
        AppInitUtil.ensureInit();
    }

    /** Milliseconds since {@link #start()} ran (0 before). */
    public static long elapsed() {
        return startedAt == 0 ? 0 : SystemClock.elapsedRealtime() - startedAt;
    }
}
