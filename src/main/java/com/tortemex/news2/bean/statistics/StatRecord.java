package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the fields of one statistic record in the order they are added and writes them as
 * "key=value$key=value", the format the app's statistic records use. Empty values are left out.
 */
class StatRecord {

    private final Map<String, String> fields = new LinkedHashMap<>();

    void put(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            fields.put(key, value);
        }
    }

    String get(String key) {
        return fields.get(key);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('$');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * Hands a finished record of the given kind ("action", "page", "exposure") to the statistics
     * sender.
     */
    static void send(String kind, String record) {
        unnamed.StatLogger.log(kind, record);
    }
}
