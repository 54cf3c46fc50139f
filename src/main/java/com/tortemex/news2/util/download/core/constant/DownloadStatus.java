package com.tortemex.news2.util.download.core.constant;

/** The state of a download task. */
public enum DownloadStatus {
    DOWNLOAD_STATUS_WAITTING,
    DOWNLOAD_STATUS_DOWNLOADING,
    DOWNLOAD_STATUS_PAUSE,
    /** Not running, but an earlier run left a record of it. */
    DOWNLOAD_STATUS_PAUSE_FROM_LAST,
    DOWNLOAD_STATUS_ERROR,
    DOWNLOAD_STATUS_COMPLETED,
    /** Completed, but the file was deleted since. */
    DOWNLOAD_STATUS_COMPLETED_FILE_IS_DEL,
    DOWNLOAD_STATUS_CANCEL
}
