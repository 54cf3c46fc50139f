package com.tortemex.news2.util.logreport;

/** When LogReporter uploads the errors it holds. */
public enum LogSendPolicy {
    /** All of them, now. */
    SEND_IMMEDIATELY,
    /** Once ten or more are waiting. */
    SEND_PER_THRESHOLD,
    /** The rest, when the app exits. */
    SEND_REMAIN_ON_EXIT,
    /** Those a failed upload left in the cache file, when the app starts. */
    SEND_CACHE_ON_START
}
