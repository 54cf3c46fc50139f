package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-process event bus. Nothing in the app subscribes to it yet, so a posted event is only kept as the
 * last one of its class.
 */
public class EventBus {

    private static final Map<Class<?>, Object> lastEvents = new ConcurrentHashMap<>();

    public static void post(Object event) {
        if (event != null) {
            lastEvents.put(event.getClass(), event);
            LogUtil.d("EventBus", "post " + event.getClass().getSimpleName());
        }
    }
}
