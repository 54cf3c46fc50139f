/*
 * A DownloadReceiver for broadcasts tagged UpgradeType.Ground that shows a download in the
 * notification bar. onDownload sets the static downloading flag, builds every notification and
 * posts the start notice under id 0. onProgress rewrites the custom view's text and bar and
 * reposts it under id 0. onDownloadDone cancels id 0, calls the listener, posts an install, fail
 * or retry notice, unregisters the receiver and clears its state. The text, icon and layout fields
 * are not assigned in this class, so they hold null or 0 unless set from outside.
 */
package com.tortemex.news2.commons.upgrade.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.commons.upgrade.UpgradeType;
import com.jaltavia.service.DownloadReceiver;

import java.io.File;

import unnamed.ApkHolder;
import unnamed.ApkIntents;
import unnamed.ApkNames;
import unnamed.CacheDirs;
import unnamed.UpgradeCallback;

public class GroundReceiver extends DownloadReceiver {

    /**
     * Static, so every instance shares it; it is true from onDownload until onDownloadDone.
     */
    public static boolean downloading = false;

    /**
     * 通知栏显示下载
     */
    protected Notification progressNotification;

    /**
     * 通知栏显示开始下载
     */
    protected Notification startNotification;

    /**
     * 通知栏显示失败信息。
     */
    protected Notification failNotification;

    /**
     * 通知栏显示可安装
     */
    protected Notification installNotification;

    /**
     * 通知栏显示重试
     */
    protected Notification retryNotification;

    /**
     * Set in onDownload and used by onDownloadDone without a null check, so onDownload must come
     * first.
     */
    protected NotificationManager notificationManager;

    protected CharSequence startTicker;
    protected CharSequence installTicker;
    protected CharSequence installText;

    protected CharSequence failTicker;
    protected CharSequence retryTicker;
    protected CharSequence retryTitle;
    protected CharSequence retryText;

    protected CharSequence viewText;
    protected int smallIconRes;

    protected int failIconRes;
    protected int installIconRes;
    /** 下载时，通知的顶部logo */
    protected int imageViewId;

    protected int imageRes;
    protected int layoutId;
    protected int progressTextId;
    protected int textViewId;
    protected int progressBarId;

    protected UpgradeCallback listener;

    public GroundReceiver() {
    };

    @Override
    public void onDownload(String apkName, String url, Context context) {
        downloading = true;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        buildNotifications(url, context, apkName);

        // The progress notification reuses id 0, so it replaces this start notice, and cancel(0)
        // removes whichever one is shown.
        notificationManager.notify(0, startNotification);
    }

    @SuppressWarnings("deprecation")
    private void buildNotifications(String url, Context context, String aName) {
        NotificationInfo notificationInfo = NotificationInfo.builder().setChannel(NotificationInfo.NotifyChannel.DOWNLOAD)
                .build(context);
        /** 1.开始下载显示 */
        startNotification = new NotificationCompat.Builder(context, notificationInfo.getChannelId()).setSmallIcon(smallIconRes)
                .setTicker(startTicker).setAutoCancel(false).build();

        /** 2.下载显示 */
        RemoteViews contentView = new RemoteViews(context.getPackageName(), layoutId);
        if (imageViewId != 0)
            contentView.setImageViewResource(imageViewId, imageRes);
        if (textViewId != 0)
            contentView.setTextViewText(textViewId, viewText);

        progressNotification = new NotificationCompat.Builder(context, notificationInfo.getChannelId())
                .setSmallIcon(smallIconRes).setOnlyAlertOnce(true).setTicker(startTicker).setContent(contentView)
                .setAutoCancel(false).build();
        /** 3.下载完成显示 */
        File file = ApkHolder.apkFile;
        // Falls back to an .apk named by ApkNames.fileName in the download directory when
        // ApkHolder holds no file.
        if (file == null) {
            file = new File(CacheDirs.getDownloadDir(), ApkNames.fileName(context) + ".apk");
        }

        installNotification = new NotificationCompat.Builder(context, notificationInfo.getChannelId()).setAutoCancel(true)
                .setOnlyAlertOnce(true).setTicker(installTicker).setSmallIcon(installIconRes)
                .setContentIntent(
                        PendingIntent.getActivity(context, 0, ApkIntents.installIntent(context, file),
                                PendingIntent.FLAG_IMMUTABLE))
                .setContentText(installText).build();

        /** 下载失败显示 */
        Intent netIntent = new Intent();
        // This intent carries the apk name as the "id" extra and is limited to this package; only
        // the retry notification uses it, as a service PendingIntent.
        netIntent.setAction("com.tortemex.news2.push.UpdateService.DOWNLOAD_NOTIFICATIOIN");
        netIntent.setPackage(context.getPackageName());
        netIntent.putExtra("id", aName);
        failNotification = new NotificationCompat.Builder(context, notificationInfo.getChannelId()).setAutoCancel(true)
                .setOnlyAlertOnce(true).setTicker(failTicker).setSmallIcon(failIconRes).setContentText("")
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)).build();


        /** 下载失败，点击重试 */
        retryNotification = new NotificationCompat.Builder(context, notificationInfo.getChannelId()).setAutoCancel(true)
                .setOnlyAlertOnce(true).setTicker(retryTicker).setContentIntent(
                        PendingIntent.getService(context, (int) (Math.random() * 100000), netIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).setSmallIcon(failIconRes).setContentText(retryText)
                .setContentTitle(retryTitle).build();
    }

    @Override
    public void onProgress(int process, Context context) {
        // Null before onDownload and after onDownloadDone, so progress broadcasts outside a
        // download are ignored.
        if (progressNotification == null)
            return;
        if (progressTextId != 0)
            progressNotification.contentView.setTextViewText(progressTextId, process + "%");
        if (progressBarId != 0)
            progressNotification.contentView.setProgressBar(progressBarId, 100, process, false);
        // Reposting the same id updates the notification in place, and setOnlyAlertOnce keeps
        // repeated updates from alerting again.
        notificationManager.notify(0, progressNotification);
    }

    @Override
    public void onDownloadDone(boolean success, Context context) {

        notificationManager.cancel(0);
        if (listener != null)
            this.listener.onComplete(success, context);
        if (success) {
            // 安装。
            notificationManager.notify(2, installNotification);
        } else {
            // On failure, an external-storage root that cannot be written gives the fail notice
            // (id 3); otherwise the retry notice (id 4), whose tap sends netIntent to a service.
            if (!Environment.getExternalStorageDirectory().canWrite()) {
                notificationManager.notify(3, failNotification);
            } else {
                notificationManager.notify(4, retryNotification);
            }
        }

        context.getApplicationContext().unregisterReceiver(this);
        downloading = false;
        // Clearing this makes any late onProgress return early.
        progressNotification = null;
        notificationManager = null;
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("extra.com.ifeng.commans.upgrade.upgrade_type");
        // Broadcasts with any other upgrade type, or with none, are dropped before
        // DownloadReceiver sees them.
        if (UpgradeType.Ground.name().equals(type))
            super.onReceive(context, intent);
    }

}
