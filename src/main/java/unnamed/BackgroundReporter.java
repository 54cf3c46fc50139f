package unnamed;

import android.os.AsyncTask;

import com.tortemex.news2.commons.statistic.BackendStatistic;

/** When the app goes to the background, the statistics records still waiting are sent. */
public class BackgroundReporter {

    public static void flush() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(BackendStatistic::sendPending);
    }
}
