/*
 * Asks the server for the install's unique key, or checks a stored one, and stores whatever key
 * the answer carries. The Builder only gathers the device description and the current key.
 * getAppUnikey sends the description alone, while checkAppUnikey adds the key; both go as
 * URL-encoded query parameters. Each request runs on AsyncTask's shared thread pool, so both
 * methods return at once and the preference changes later.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.HttpClientFactory;
import unnamed.LogUtil;
import unnamed.PreferenceUtil;

/**
 * The install's unique key ("app_unikey"): a new one is asked for with the device facts, a stored one is sent
 * to be checked; the server's key (JSON field "unikey") is kept either way. Runs in the background.
 */
public class CheckUnikeySource {

    static final String URL = ApiConfig.server("https://api.news.example/api/unikey");

    private final String machineInfo;
    private final String unikey;

    private CheckUnikeySource(String machineInfo, String unikey) {
        this.machineInfo = machineInfo;
        this.unikey = unikey;
    }

    public void getAppUnikey() {
        send(URL + "?machine=" + encode(machineInfo));
    }

    public void checkAppUnikey() {
        send(URL + "?machine=" + encode(machineInfo) + "&unikey=" + encode(unikey));
    }

    /**
     * A null value becomes an empty parameter, so unset builder fields still give a well-formed
     * query. If encoding throws, the parameter is empty too.
     */
    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void send(final String url) {
        android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                // optString gives "" when "unikey" is missing, and an empty key leaves the stored
                // one unchanged. A network or JSON failure is only logged, so the caller never
                // learns of it.
                String key = new JSONObject(HttpClientFactory.getInstance().get(url)).optString("unikey");
                if (!TextUtils.isEmpty(key)) PreferenceUtil.putString(null, "app_unikey", key);
            } catch (Exception e) {
                LogUtil.d("CheckUnikeySource", "no unikey: " + e.getMessage());
            }
        });
    }

    public static class Builder {
        private String machineInfo;
        private String unikey;

        public Builder addMachineInfo(String machineInfo) {
            this.machineInfo = machineInfo;
            return this;
        }

        public Builder addUnikey(String unikey) {
            this.unikey = unikey;
            return this;
        }

        public CheckUnikeySource build() {
            return new CheckUnikeySource(machineInfo, unikey);
        }
    }
}
