package unnamed;

import android.content.Context;

/**
 * After a heartbeat has been recorded: sends the waiting statistics (the heartbeat among them) at
 * once instead of waiting for a full batch, when the network is up.
 */
public class HeartBeatHelper {

    public static boolean shouldRun(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static void run() {
        StatLogger.getInstance(null).flush();
    }
}
