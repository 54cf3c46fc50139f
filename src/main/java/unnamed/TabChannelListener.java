package unnamed;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * A panel or observer living on top of the main tabs: it may take the screen's key events (back
 * closes the channel panel) and hears when the screen gets a new intent or restarts. Each step
 * does nothing unless the implementer says otherwise.
 */
public interface TabChannelListener extends KeyEventInterceptor {

    @Override
    default boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    default void onNewIntent(Intent intent) {
    }

    default void onRestart() {
    }
}
