package unnamed;

import android.app.Activity;

import com.tortemex.news2.util.StatisticUtil;

/**
 * What the app does when the user leaves it from the main screen: the message polling stops, the
 * statistics still buffered are sent and the exit time is kept.
 */
public class ExitHelper {

    private final Activity activity;

    public ExitHelper(Activity activity) {
        this.activity = activity;
    }

    public void onExit() {
        UserMessageManager.getInstance().stopPolling();
        StatisticUtil.flushLogs(activity.getApplicationContext());
        PreferenceUtil.put(activity, "app_exit_time", System.currentTimeMillis());
    }
}
