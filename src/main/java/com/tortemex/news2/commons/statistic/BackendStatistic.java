package com.tortemex.news2.commons.statistic;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.HttpClientFactory;
import unnamed.LogUtil;
import unnamed.StatisticUrls;

/**
 * Records for the backend statistics (start records, location reports): each is posted as the form field
 * "data" to the second statistics URL; one that cannot be sent waits and goes again with the next {@link #sendPending()}.
 * Callers run it off the main thread.
 */
public class BackendStatistic {

    private static final List<String> pending = Collections.synchronizedList(new LinkedList<String>());

    /** Sends the records that could not be sent before. */
    public static void sendPending() {
        List<String> copy;
        synchronized (pending) {
            copy = new LinkedList<>(pending);
            pending.clear();
        }
        for (String record : copy) {
            send(record);
        }
    }

    public static void send(String record) {
        if (!StatisticUrls.enabled || record == null) return;
        try {
            HttpClientFactory.getInstance().post(StatisticUrls.statBackupUrl, Collections.singletonMap("data", record));
        } catch (Exception e) {
            LogUtil.d("BackendStatistic", "not sent, kept: " + e.getMessage());
            pending.add(record);
        }
    }

    public static void report(JSONObject record) {
        send(record.toString());
    }
}
