package unnamed;

import android.os.SystemClock;

/**
 * Tells a second click within half a second of the last one apart.
 */
public class ClickUtil {

    private static final long INTERVAL = 500;
    private static long lastClick = -INTERVAL;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < INTERVAL;
        lastClick = now;
        return fast;
    }
}
