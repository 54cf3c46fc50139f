package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports once a day that the app was used (to the statistics server, when the main screen stops).
 */
public final class UsageReporter {

    static final String KEY_LAST = "usage_report_time";
    /** A report is due; the main screen sends it when it stops. */
    public static volatile boolean pending;
    private static String userId;

    private UsageReporter() {
    }

    /** Marks a report due unless one went out today; userId null reports the device. */
    public static void init(Context context, String userId) {
        UsageReporter.userId = userId;
        long last = PreferenceUtil.get(context, KEY_LAST, 0L);
        pending = last == 0L || !DateUtil.isToday(last);
    }

    public static void report(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "usage");
        params.put("uid", TextUtils.isEmpty(userId) ? AppInitUtil.getUserId(context) : userId);
        params.put("date", DateUtil.DATE_FORMAT.format(DateTimeUtils.getCurrentDate()));
        HttpClientFactory.getInstance().post(ApiConfig.server(StatsReporter.STAT_URL), params, null);
        PreferenceUtil.put(context, KEY_LAST, System.currentTimeMillis());
    }
}
