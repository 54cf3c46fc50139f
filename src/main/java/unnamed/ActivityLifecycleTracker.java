/*
 * Mirrors activity lifecycle events into shared state. Created activities are pushed on the
 * ActivityStackManager stack and destroyed ones are removed, and the resumed one becomes current.
 * Each start and stop moves the started-activity count up or down, so the count is the number of
 * started, not yet stopped activities.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Keeps {@link ActivityStackManager} and the started-activity count of {@link AppForegroundState}. */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /** Forgets every activity; called when the app tears down. */
    public void a() {
        ActivityStackManager.getInstance().getActivityStack().clear();
        ActivityStackManager.getInstance().setCurrent(null);
        AppForegroundState.startedActivities = 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStackManager.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppForegroundState.startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStackManager.getInstance().setCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is still the current one, so a different activity
        // already set as current is kept.
        if (ActivityStackManager.getInstance().getCurrentActivity() == activity) {
            ActivityStackManager.getInstance().setCurrent(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppForegroundState.startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStackManager.getInstance().remove(activity);
    }
}
