package unnamed;

import android.os.SystemClock;

/** Drops taps that follow the previous accepted tap too closely. */
public class ClickGuard {

    /** Taps closer together than this (ms) count as one. */
    public static final long MIN_INTERVAL = 500L;

    private static long lastClickTime = -MIN_INTERVAL;

    /** True when this tap comes within {@link #MIN_INTERVAL} of the last accepted one; otherwise records it. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) return true;
        lastClickTime = now;
        return false;
    }

    public static boolean isClicking() {
        return isFastClick();
    }
}
