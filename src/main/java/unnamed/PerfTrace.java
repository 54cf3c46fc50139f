package unnamed;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug timing of page loading steps: begin and end of a named section (the log gives its
 * duration) and marks inside it.
 */
public final class PerfTrace {

    private static final String TAG = "PerfTrace";
    private static final Map<String, Long> STARTS = new HashMap<>();

    private PerfTrace() {
    }

    public static synchronized void begin(String section) {
        STARTS.put(section, SystemClock.elapsedRealtime());
        LogUtil.debug(TAG, "begin " + section);
    }

    public static synchronized void end(String section) {
        Long start = STARTS.remove(section);
        LogUtil.debug(TAG, "end " + section + (start != null ? " after " + (SystemClock.elapsedRealtime() - start) + " ms" : ""));
    }

    public static void mark(String message) {
        LogUtil.debug(TAG, message);
    }
}
