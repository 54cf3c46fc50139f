package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The start record some distribution channels ask for: the app, channel and device values (a JSON
 * text) sent to the statistics server once the user accepted the privacy terms.
 */
public final class StatsReporter {

    static final String STAT_URL = "https://stat.example/appsta.js";
    private static String appKey;
    private static String deviceInfo;

    private StatsReporter() {
    }

    public static void init(Context context, String key, String info) {
        appKey = key;
        deviceInfo = info;
    }

    public static void start(Context context) {
        if (deviceInfo == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", "start");
        params.put("key", appKey);
        params.put("info", deviceInfo);
        HttpClientFactory.getInstance().post(ApiConfig.server(STAT_URL), params, null);
    }
}
