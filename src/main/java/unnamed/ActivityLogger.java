package unnamed;

import android.app.Activity;

/** Debug log lines of one screen, tagged with its class name. */
public class ActivityLogger {

    private final String tag;

    public ActivityLogger(Activity activity) {
        tag = activity.getClass().getSimpleName();
    }

    public void log(String msg) {
        LogUtil.d(tag, msg);
    }

    public void log(int code) {
        LogUtil.d(tag, "code " + code);
    }
}
