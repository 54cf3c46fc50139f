package unnamed;

import android.app.Activity;

import java.util.Stack;

/** The live activities, oldest first, and the one in front; {@link ActivityLifecycleTracker} keeps it. */
public class ActivityStackManager {

    private static final ActivityStackManager instance = new ActivityStackManager();

    private final Stack<Activity> activityStack = new Stack<>();
    private Activity currentActivity;

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /** The resumed activity, or null when none is. */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    void push(Activity activity) {
        activityStack.remove(activity);
        activityStack.push(activity);
    }

    void remove(Activity activity) {
        activityStack.remove(activity);
        if (currentActivity == activity) currentActivity = null;
    }

    void setCurrent(Activity activity) {
        currentActivity = activity;
    }
}
