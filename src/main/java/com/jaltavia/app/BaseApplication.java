package com.jaltavia.app;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;

/**
 * Application base: keeps the live activities (BaseFragmentActivity adds and removes itself) and the one in front.
 */
public class BaseApplication extends Application {

    private final LinkedList<Activity> activities = new LinkedList<>();
    private Activity currentActivity;

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public int getActivityCount() {
        return activities.size();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /** Called when the first activity of the process is created; subclasses override it. */
    public void onFirstActivityCreated() {
    }

    /** Called when the last live activity is destroyed; subclasses override it. */
    public void onAllActivitiesDestroyed() {
    }
}
