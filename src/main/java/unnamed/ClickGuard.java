package unnamed;

import android.os.SystemClock;

/** Drops taps that follow the previous accepted tap too closely (500 ms). */
public class ClickGuard {
    private static final long INTERVAL_MS = 500;
    private static long lastClick;

    /** True when this tap comes too soon after the last accepted one; otherwise it is accepted. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }

    public static boolean isClicking() {
        return isFastClick();
    }
}
