package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The statistics sender: records ("type=KIND$key=value...") are collected and posted in batches (one record
 * a line, form field "data") to the first statistics URL, when {@link #BATCH} are waiting or on
 * {@link #flush()}. A batch that cannot be sent waits for the next one.
 */
public class StatLogger {

    static final int BATCH = 10;

    /** The last reported list position per page (upscreen records). */
    public static final Map<String, String> lastCount = new ConcurrentHashMap<>();
    /** The last upscreen record per page, kept for the next report. */
    public static final Map<String, String> lastAction = new ConcurrentHashMap<>();

    private static final StatLogger instance = new StatLogger();
    private final List<String> pending = new ArrayList<>();

    public static StatLogger getInstance(Context context) {
        return instance;
    }

    public static void log(String type, String record) {
        if (!StatisticUrls.enabled) return;
        boolean full;
        synchronized (instance.pending) {
            instance.pending.add("type=" + type + (TextUtils.isEmpty(record) ? "" : "$" + record));
            full = instance.pending.size() >= BATCH;
        }
        if (full) instance.flush();
    }

    /** Sends the waiting records in the background. */
    public void flush() {
        final List<String> batch;
        synchronized (pending) {
            if (pending.isEmpty()) return;
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            String url = TextUtils.isEmpty(AppUrlStore.statUrl()) ? StatisticUrls.statUrl + "?" : AppUrlStore.statUrl();
            Map<String, String> form = new HashMap<>();
            form.put("data", TextUtils.join("\n", batch));
            try {
                HttpClientFactory.getInstance().post(url + AppUrlStore.commonParams(), form);
            } catch (Exception e) {
                LogUtil.d("StatLogger", "not sent, kept: " + e.getMessage());
                synchronized (pending) {
                    pending.addAll(0, batch);
                }
            }
        });
    }
}
