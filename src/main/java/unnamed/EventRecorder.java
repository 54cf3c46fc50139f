package unnamed;

import com.tortemex.news2.commons.statistic.BackendStatistic;

import org.json.JSONObject;

/** Records a named user event as a backend statistics record, sent in the background. */
public class EventRecorder {

    public void record(String name) {
        try {
            final JSONObject record = new JSONObject().put("event", name).put("time", System.currentTimeMillis());
            android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> BackendStatistic.report(record));
        } catch (Exception e) {
            LogUtil.e("EventRecorder", "cannot record " + name, e);
        }
    }
}
