package com.jaltavia.app;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;

import unnamed.EventRecorder;
import unnamed.UserActivityTracker;

/**
 * Application base: keeps the live activities (BaseFragmentActivity adds and removes itself) and the one in front.
 */
public class BaseApplication extends Application {

    private final LinkedList<Activity> activities = new LinkedList<>();
    private Activity currentActivity;
    private boolean recreating;
    private final UserActivityTracker userActivityTracker = new UserActivityTracker();
    private final EventRecorder eventRecorder = new EventRecorder();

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

    /** Called when the last live activity is destroyed: the app's exit teardown runs. */
    public void onAllActivitiesDestroyed() {
        onAppExit();
    }

    /** The exit teardown; subclasses override it. */
    public void onAppExit() {
    }

    /** A screen is being recreated, so its destroy is not the app's exit. */
    public void setRecreating(boolean recreating) {
        this.recreating = recreating;
    }

    public boolean isExitDeferred() {
        return recreating;
    }

    /** Whether a start statistic may be recorded now: not while a screen is only being recreated. */
    public boolean canRecordStart() {
        return !recreating;
    }

    public UserActivityTracker getUserActivityTracker() {
        return userActivityTracker;
    }

    public EventRecorder getEventRecorder() {
        return eventRecorder;
    }
}
