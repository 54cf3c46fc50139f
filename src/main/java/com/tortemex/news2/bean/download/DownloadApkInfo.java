package com.tortemex.news2.bean.download;

import java.io.Serializable;

/** What an app (APK) download carries: whether it shows a notification, installs itself, and its channel. */
public class DownloadApkInfo implements Serializable {

    private boolean needNotifycation = true;
    private boolean needAutoInstall;
    private String channelId;

    public boolean isNeedNotifycation() {
        return needNotifycation;
    }

    public boolean isNeedAutoInstall() {
        return needAutoInstall;
    }

    public String getChannelId() {
        return channelId;
    }
}
