/*
 * Tracks one download's state as a mutable record. The constructor fixes the type and URL, setters
 * add the save directory, APK options and file name, and setProgress updates the sizes, percentage
 * and final path in one call. createTime and lastChangedTime both start at the moment of
 * construction, and lastChangedTime changes only when a caller sets it.
 */
package com.tortemex.news2.bean.download;

import java.io.Serializable;

/** The record of one download: what (type, URL, file name), where, how far, and when it was added. */
public class DownloadCoreBean implements Serializable {

    private int type;
    private String url;
    private String fileName;
    private String saveDir;
    private int networkType;
    private String finishedFilePath;
    private int finishedPercent;
    private long totalSize;
    private long downloadSize;
    /**
     * Must be initialised before lastChangedTime, which copies it. Field initialisers run top to
     * bottom, so this order matters.
     */
    private long createTime = System.currentTimeMillis();
    private DownloadApkInfo downloadApkInfo;
    private boolean pauseByUser;
    /**
     * Starts equal to createTime. setProgress does not update it, so callers must call
     * setLastChangedTime themselves.
     */
    private long lastChangedTime = createTime;

    public DownloadCoreBean(int type, String url, String fileName) {
        this.type = type;
        this.url = url;
        this.fileName = fileName;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    /** 1: may download over mobile data; 0: Wi-Fi only. */
    public int getNetworkType() {
        return networkType;
    }

    public String getFinishedFilePath() {
        return finishedFilePath;
    }

    public int getFinishedPercent() {
        return finishedPercent;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setFinishedFilePath(String finishedFilePath) {
        this.finishedFilePath = finishedFilePath;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public DownloadApkInfo getDownloadApkInfo() {
        return downloadApkInfo;
    }

    /** Notes the progress; at 100% the file's final path. */
    public void setProgress(long downloadSize, long totalSize, String finishedFilePath) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
        // Integer percent, rounded down: 512 of 2048 bytes gives 25. A zero or negative total
        // gives 0 instead of dividing by zero. downloadSize * 100 is computed in long before the
        // cast to int.
        this.finishedPercent = totalSize > 0 ? (int) (downloadSize * 100 / totalSize) : 0;
        // Overwritten on every call, so passing null before the download completes clears any
        // earlier path.
        this.finishedFilePath = finishedFilePath;
    }

    public void setDownloadApkInfo(DownloadApkInfo downloadApkInfo) {
        this.downloadApkInfo = downloadApkInfo;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFinishedPercent(int finishedPercent) {
        this.finishedPercent = finishedPercent;
    }

    /** Whether the user paused it (a task that the user paused is not resumed by itself). */
    public boolean isPauseByUser() {
        return pauseByUser;
    }

    public long getLastChangedTime() {
        return lastChangedTime;
    }

    public void setLastChangedTime(long lastChangedTime) {
        this.lastChangedTime = lastChangedTime;
    }
}
