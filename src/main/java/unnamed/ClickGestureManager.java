/*
 * Classifies each touch when the finger lifts. A hold of at least the system long-press timeout
 * counts as a long press. Otherwise, a release within 300 ms of the previous release continues a
 * combo, and any other release starts a new run as a plain click. The counters are instance state,
 * so each button needs its own manager.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a tap, a quick run of taps (combo) and a long press apart on a like button and reports
 * them to its listener.
 */
public class ClickGestureManager {

    public interface Listener {
        void onClick(View view);

        default void onCombo(View view, int count) {
        }

        default void onLongPress(View view) {
        }
    }

    private static final long COMBO_MS = 300;
    private final Listener listener;
    private long downTime;
    private long lastTap;
    private int combo;

    public ClickGestureManager(Listener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event, View view) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = SystemClock.uptimeMillis();
                return true;
            case MotionEvent.ACTION_UP:
                long now = SystemClock.uptimeMillis();
                // A long press is judged only on release, so it is reported after the finger
                // lifts, not while it is held.
                if (now - downTime >= ViewConfiguration.getLongPressTimeout()) {
                    listener.onLongPress(view);
                } else if (now - lastTap < COMBO_MS) {
                    // Example: a tap sets combo to 1, a second release 200 ms later gives onCombo
                    // with 2, and a third within 300 ms of that gives 3.
                    listener.onCombo(view, ++combo);
                } else {
                    combo = 1;
                    listener.onClick(view);
                }
                lastTap = now;
                return true;
            default:
                return false;
        }
    }
}
