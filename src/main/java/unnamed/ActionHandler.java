package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes named actions of list items (a follow, a like, a dislike ...) to the callback registered
 * for each action name; the last registration of a name wins.
 */
public class ActionHandler {

    public interface Callback {
        void onAction(String action, Object data);
    }

    private final Map<String, Callback> callbacks = new HashMap<>();

    public void register(String action, Callback callback) {
        if (action == null || callback == null) return;
        callbacks.put(action, callback);
    }

    /** Runs the callback registered for the action; returns whether there was one. */
    public boolean dispatch(String action, Object data) {
        Callback callback = callbacks.get(action);
        if (callback == null) return false;
        callback.onAction(action, data);
        return true;
    }
}
