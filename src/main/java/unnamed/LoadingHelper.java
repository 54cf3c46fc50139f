package unnamed;

import android.app.Activity;

/** Whether a screen is still usable for a loading indicator: it is while the screen is not finishing. */
public class LoadingHelper {

    private final Activity activity;

    public LoadingHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isActive() {
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
