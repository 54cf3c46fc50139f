package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click in any 500 ms; the click goes to
 * onDebouncedClick(View), which subclasses override.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500;
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL_MS) {
            return;
        }
        lastClick = now;
        onDebouncedClick(v);
    }

    public void onDebouncedClick(View v) {
    }
}
