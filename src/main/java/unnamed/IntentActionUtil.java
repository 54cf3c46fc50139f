package unnamed;

/**
 * Whether an intent was sent by the app itself: its own actions start with the app's action
 * prefix; anything else (a browser, a push, another app) counts as an outside open.
 */
public final class IntentActionUtil {

    static final String APP_ACTION_PREFIX = "action.com.ifeng.news2.";

    private IntentActionUtil() {
    }

    public static boolean isCustomAction(String action) {
        return action != null && action.startsWith(APP_ACTION_PREFIX);
    }
}
