package com.tortemex.news2.download;

/** One audio or video download: where it is saved and whether it finished. */
public class DownloadInfo {

    private String url;
    private String saveDir;
    private String fileName;
    private boolean completed;

    public String getUrl() {
        return url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSaveFileName() {
        return fileName;
    }

    public boolean isCompleted() {
        return completed;
    }
}
