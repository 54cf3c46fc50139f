package com.tortemex.news2.bean.download;

import java.io.Serializable;
import java.util.ArrayList;

/** What an app (APK) download carries: whether it shows a notification, installs itself, and its channel. */
public class DownloadApkInfo implements Serializable {

    private boolean needNotifycation = true;
    private boolean needAutoInstall;
    private String channelId;
    private String showType;
    private ArrayList<String> async_download;
    private ArrayList<String> downloadcompleteUrl;

    public boolean isNeedNotifycation() {
        return needNotifycation;
    }

    public boolean isNeedAutoInstall() {
        return needAutoInstall;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setNeedAutoInstall(boolean needAutoInstall) {
        this.needAutoInstall = needAutoInstall;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    /** The report URLs called when the download starts. */
    public ArrayList<String> getAsync_download() {
        return async_download;
    }

    public void setAsync_download(ArrayList<String> async_download) {
        this.async_download = async_download;
    }

    /** The report URLs called when the download completes. */
    public ArrayList<String> getDownloadcompleteUrl() {
        return downloadcompleteUrl;
    }

    public void setDownloadcompleteUrl(ArrayList<String> downloadcompleteUrl) {
        this.downloadcompleteUrl = downloadcompleteUrl;
    }
}
