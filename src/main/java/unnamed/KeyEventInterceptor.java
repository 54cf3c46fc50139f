package unnamed;

import android.view.KeyEvent;

/**
 * Sees a screen's key events before the screen does; returning true consumes the event.
 */
public interface KeyEventInterceptor {
    boolean onKeyEvent(KeyEvent event);
}
