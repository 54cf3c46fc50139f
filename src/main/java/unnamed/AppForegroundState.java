package unnamed;

/**
 * Whether the app is in front. {@link ActivityLifecycleTracker} counts the started activities; a screen asks in
 * its onResume whether the app just came back and in its onStop whether it just went to the background.
 */
public class AppForegroundState {

    /** True while the app counts as in front; the screen that sends it to the background clears it. */
    public static boolean foreground;

    static int startedActivities;

    /** True once when a screen resumes while the app was in the background; the app then counts as in front. */
    public static boolean isReturningFromBackground() {
        if (!foreground) {
            foreground = true;
            return true;
        }
        return false;
    }

    /** True when no activity is started any more while the app still counts as in front. */
    public static boolean isGoingToBackground() {
        return foreground && startedActivities <= 0;
    }
}
