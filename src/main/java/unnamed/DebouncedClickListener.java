package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click in any 500 ms; the click goes to a(View), which
 * hands it to onDebouncedClick(View) unless a subclass overrides it.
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
        a(v);
    }

    public void a(View v) {
        onDebouncedClick(v);
    }

    public void onDebouncedClick(View v) {
    }
}
