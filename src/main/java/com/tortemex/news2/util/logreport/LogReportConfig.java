package com.tortemex.news2.util.logreport;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The log upload settings the server sends: which errors to report and when slow requests count. */
public class LogReportConfig {

    @SerializedName("reportErrorLog")
    public boolean isReportErrLog_2;
    @SerializedName("reportCrashLog")
    public boolean isReportCrashLog_2;
    public SlowLogLimit slowLogLimit;

    /** Slow requests: the sampling rate, the time limit in seconds and the user ids always reported. */
    public static class SlowLogLimit {
        public String timeoutSampling;
        public String timeoutRequestTime;
        public List<String> timeoutUidList;
    }

    @Override
    public String toString() {
        return "LogReportConfig{errors=" + isReportErrLog_2 + ", crashes=" + isReportCrashLog_2 + "}";
    }
}
