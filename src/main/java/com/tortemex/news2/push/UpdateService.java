/*
 * Downloads and installs an app update requested through a push notification. A start intent must
 * carry an action and a non-empty "id" extra. The download action cancels the prompt notification,
 * hands the id to UpdateDownloader with this service as listener, and records a statistic. When
 * the download completes or fails, onDownloadFinished sets the shared finished flag. On success it
 * either installs the downloaded APK directly or first builds one from a patch. The service is
 * start-only, since onBind returns null.
 */
package com.tortemex.news2.push;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

import java.io.File;

import unnamed.AppConfig;
import unnamed.UpdateDownloader;
import unnamed.UpdateVersionUtil;
import unnamed.DownloadListener;
import unnamed.PreferenceUtil;
import unnamed.PatchUtil;
import unnamed.InstallUtil;

/**
 * 通过推送升级新版本
 */
public class UpdateService extends Service implements DownloadListener {

    /**
     * 通知管理
     */
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Each check returns silently, so a null intent, an empty action or a missing id starts
     * nothing. An action other than the download one is ignored as well.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String updateId = intent.getStringExtra("id");
        if (TextUtils.isEmpty(updateId)) {
            return;
        }
        if ("com.tortemex.news2.push.UpdateService.DOWNLOAD_NOTIFICATIOIN".equals(action)) {
            // Removes the notification whose tag is the package name and whose id is 14 before the
            // download starts.
            notificationManager.cancel(getPackageName(), 14);
            UpdateDownloader downloadTask = new UpdateDownloader(this.getApplicationContext());
            downloadTask.download(updateId, this);
            StatisticUtil.
                    record(StatisticUtil.StatisticRecordAction.udop, "");
        }
    }

    /**
     * 安装并运行download 的app
     */
    public void onDownloadFinished(boolean success, Context context) {
        // 下载完成
        AppConfig.updateDownloadFinished = true;
        // The finished flag above is set before the success check, so it is true after a failed
        // download as well.
        String installedUpdateVersion = "";
        if (!success) {
            return;
        }

        // 记录已通过推送安装
        PreferenceUtil.putBoolean(UpdateService.this,
                "com.tortemex.news2.installed_by_push", Boolean.valueOf(true));

        // A null downloadedApk sends control down the patch path. For version "x" the target name
        // becomes "x.apk", and applyPatch combines the patch file with the source and returns the
        // path actually used. The patch file is then deleted. Any exception resets the install
        // flag to false and skips installing.
        if (UpdateDownloader.downloadedApk == null) {
            String filePath = "";
            try {
                installedUpdateVersion = UpdateVersionUtil.getVersion(getApplicationContext());
                filePath = installedUpdateVersion + ".apk";
                filePath = PatchUtil.applyPatch(AppConfig.patchFilePath, AppConfig.patchSourcePath, filePath);
                if (new File(AppConfig.patchFilePath).exists()) {
                    new File(AppConfig.patchFilePath).delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                PreferenceUtil.putBoolean(UpdateService.this,
                        "com.tortemex.news2.installed_by_push", Boolean.valueOf(false));
                return;
            }
            Intent openIntent = InstallUtil.getInstallIntent(new File(filePath));
            // FLAG_ACTIVITY_NEW_TASK is required because the install screen is started from the
            // application context, not from an activity.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(openIntent);
        } else {
            Intent openIntent = InstallUtil.getInstallIntent(UpdateDownloader.downloadedApk);
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(openIntent);
        }
    }

    /**
     * Both download outcomes funnel into onDownloadFinished; the remaining listener callbacks are
     * empty.
     */
    @Override
    public void onDownloadComplete(String fileUrl, String fileName, String filePath, long fileMaxLeng) {
        onDownloadFinished(true, this);
    }

    @Override
    public void onDownloadError(String fileUrl, String fileName, long downloadedSize, long totalSize, int percent) {
        onDownloadFinished(false, this);
    }

    @Override
    public void onDownloadStart(String filePath, String fileName) {
    }

    @Override
    public void onDownloadProgress(String fileUrl, String fileName, long currentLength, long totalLength, int percent) {
    }

    @Override
    public void onDownloadPause(String url) {
    }

    @Override
    public void onDownloadRetry(String fileUrl, String fileName, long downloadedSize, long totalSize, int percent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
