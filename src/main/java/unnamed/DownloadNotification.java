/*
 * Shows and drives one notification per package download, and also listens to download progress.
 * Actions come either in-process through dispatchAction or from the notification button as a
 * broadcast to the registered receiver. Both routes go through handleAction, which maps codes to
 * DownloadManager2 calls: 1000 start, 1001 pause, 1003 resume, and 1004 show a paused task and
 * reattach as its listener. Every notification uses the url's hashCode as its id and is rebuilt on
 * one shared builder. autoInstallUrls marks downloads whose completion skips the tap-to-install
 * notification, activeUrls lists the notifications to cancel on release, and release blocks all
 * later updates.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.download.DownloadApkInfo;
import com.tortemex.news2.bean.download.DownloadCoreBean;
import com.tortemex.news2.util.download.core.constant.DownloadStatus;

import java.io.File;
import java.util.HashSet;

/**
 * 下载notification统一处理类
 * 通过pendingIntent触发操作,updateNotification更新ui
 */
public class DownloadNotification implements DownloadListener {
    /**
     * Urls added on actions 1000 or 1004 when the auto-install extra is true; their completion
     * cancels the notification instead of showing the finished one. Entries are removed on pause
     * and on release.
     */
    private HashSet<String> autoInstallUrls = new HashSet<>();
    /**
     * Urls that may have a notification showing; release cancels each one by its hashCode id.
     */
    private HashSet<String> activeUrls = new HashSet<>();
    /**
     * Once set, updateNotification and showFinishedNotification return early, so late listener
     * callbacks cannot post notifications again.
     */
    private volatile boolean released = false;

    // 通知栏管理类
    private NotificationManager notificationManager = null;
    // 下载通知构建类
    private NotificationCompat.Builder notificationBuilder = null;


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * release resets it to null, so the next getInstance builds a new instance and registers a new
     * receiver.
     */
    private static volatile DownloadNotification instance;

    public static DownloadNotification getInstance() {
        if (instance == null) {
            synchronized (DownloadNotification.class) {
                if (instance == null) {
                    instance = new DownloadNotification();
                }
            }
        }
        return instance;
    }

    /**
     * Each instance registers its own receiver on the application context; release unregisters it.
     */
    public DownloadNotification() {
        initNotification();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tortemex.download.apk.receiver");
        // androidx.core 1.6 has no ContextCompat.registerReceiver; the platform call takes the flag from Android 13 on.
        // Below that, the signature permission declared in the manifest keeps other apps' broadcasts out, as ContextCompat does.
        if (android.os.Build.VERSION.SDK_INT >= 33) IfengNewsApp.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else IfengNewsApp.getInstance().registerReceiver(receiver, filter, IfengNewsApp.getInstance().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    /**
     * The builder is created once and reused for every download, so settings such as ongoing and
     * the content intent carry over between calls unless set again. That is why both notification
     * methods set them each time.
     */
    private void initNotification() {
        if (notificationBuilder == null) {
            NotificationInfo info = NotificationInfo.newBuilder().setChannel(NotificationInfo.NotifyChannel.DOWNLOAD).build(IfengNewsApp.getInstance());
            notificationBuilder = new NotificationCompat.Builder(IfengNewsApp.getInstance(), info.getChannelId());
            // setOnlyAlertOnce keeps repeated progress updates to the same id from alerting again.
            notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS).setSmallIcon(R.drawable.download_noti_icon)
                    .setAutoCancel(false).setPriority(Notification.PRIORITY_MAX).setOnlyAlertOnce(true);
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) IfengNewsApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Packs the bean into the same extras the broadcast uses, then calls handleAction directly on
     * the caller's thread. No path extras are added, so handleAction falls back to the storage
     * directory.
     */
    public void dispatchAction(int action, DownloadCoreBean bean) {
        if (bean == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(IfengNewsApp.getInstance().getPackageName());
        intent.putExtra("download_action_key", action);
        intent.putExtra("download_url_key", bean.getUrl());
        intent.putExtra("download_file_name_key", bean.getFileName());
        intent.putExtra("download_file_percent", bean.getFinishedPercent());
        intent.putExtra("download_file_completedSize", bean.getDownloadSize());
        intent.putExtra("download_file_totalSize", bean.getTotalSize());

        DownloadApkInfo downloadApk = bean.getDownloadApkInfo();
        // The auto-install extra is added only when the bean carries apk info; otherwise
        // handleAction reads false.
        if (downloadApk != null) {
            intent.putExtra("download_auto_install_key", downloadApk.isNeedAutoInstall());
        }
        handleAction(intent);
    }

    private void handleAction(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing action code reads as -1, which matches no case, so the intent is ignored.
        int action = intent.getIntExtra("download_action_key", -1);
        String url = intent.getStringExtra("download_url_key");
        String name = intent.getStringExtra("download_file_name_key");
        String filepath = intent.getStringExtra("download_file_path_key");
        String uri = intent.getStringExtra("download_file_final_path_key");
        int percent = intent.getIntExtra("download_file_percent", 0);
        long completedSize = intent.getLongExtra("download_file_completedSize", 0L);
        long totalSize = intent.getLongExtra("download_file_totalSize", 0L);
        boolean isAutoInstall = intent.getBooleanExtra("download_auto_install_key", false);
        String process = null;

        // With no path extra, as from dispatchAction or a listener update that passed null,
        // downloads target the storage directory.
        if(TextUtils.isEmpty(filepath)) {
            filepath = ApkStorage.getDir().getPath();
        }
        /*
         * 此处逻辑建议配合DownloadManager2看
         */
        switch (action) {
            case 1003:
            {
                DownloadManager2.getInstance().resumeTask(url);
            }
            break;
            case 1001:
            {
                DownloadManager2.getInstance().pauseTask(url);
            }
            break;
            // A result of -1 shows the error state with a retry button, and 1 shows the waiting
            // state. Other results leave the notification to the listener callbacks. The ticker is
            // set on the shared builder, so it goes into whichever notification is built next.
            case 1000:
            {
                if(!TextUtils.isEmpty(url))  {
                    if(isAutoInstall)  {
                        autoInstallUrls.add(url);
                    }
                    activeUrls.add(url);
                }

                int result = DownloadManager2.getInstance()
                        .startDownload(1, url, name, filepath, this);
                notificationBuilder.setTicker(name + "正在下载").setWhen(System.currentTimeMillis());
                if(result == -1) {
                    updateNotification(url, name, filepath, uri, DownloadStatus.DOWNLOAD_STATUS_ERROR, "", 0);
                } else if(result == 1) {
                    // 添加列表等待下载
                    updateNotification(url, name, filepath, uri, DownloadStatus.DOWNLOAD_STATUS_WAITTING, "", 0);
                }
                break;
            }
            // Shows a paused notification and makes this the task's listener again. When percent
            // is 0 or less it is derived from the sizes: 30 MB done of 120 MB gives 30*100/120 =
            // 25. If either size is unknown, the text stays null and percent stays as passed.
            case 1004:
            {
                if(!TextUtils.isEmpty(url))  {
                    if(isAutoInstall)  {
                        autoInstallUrls.add(url);
                    }
                    activeUrls.add(url);
                }
                float count = 0;
                if(completedSize > 0 && totalSize > 0) {
                    process = FormatUtil.formatSize(completedSize)+"/"+FormatUtil.formatSize(totalSize);
                    if(percent <= 0) {
                        count = completedSize * 100f/totalSize;
                        percent = (int)count;
                    }
                }
                updateNotification(url, name, filepath, uri, DownloadStatus.DOWNLOAD_STATUS_PAUSE, process, percent);
                DownloadManager2.getInstance().setTaskListener(url, this);
            }
            break;
        }
    }

    @Override
    public void onDownloadProgress(String url, String content, long completedSize, long totalSize, int percent) {
        // The text reads "completed/total" in formatted sizes.
        String amountSize = FormatUtil.formatSize(completedSize)+"/"+FormatUtil.formatSize(totalSize);
        updateNotification(url, content, null, null, DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING, amountSize, percent);
    }

    @Override
    public void onDownloadError(String url, String content, long completedSize, long totalSize, int percent) {
        String amountSize = FormatUtil.formatSize(completedSize)+"/"+FormatUtil.formatSize(totalSize);
        updateNotification(url, content, null, null, DownloadStatus.DOWNLOAD_STATUS_ERROR, amountSize, percent);
    }

    @Override
    public void onDownloadPause(String url) {
        // Pausing removes the notification instead of showing a paused state; a paused
        // notification appears only through action 1004.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        notificationManager.cancel(url.hashCode());
        autoInstallUrls.remove(url);
        activeUrls.remove(url);
    }

    @Override
    public void onDownloadComplete(String url, String oldFilePath, String filePath, long contentLength) {
        // For auto-install downloads the progress notification is removed and an error is shown
        // only if the file is missing. Otherwise a tap-to-install notification appears. In both
        // branches oldFilePath is what gets displayed as the title.
        if(!TextUtils.isEmpty(url) && autoInstallUrls.contains(url)) {
            notificationManager.cancel(url.hashCode());
            activeUrls.remove(url);
            File installFile = new File(filePath);
            if (!installFile.exists()) {
                updateNotification(url, oldFilePath, null, null, DownloadStatus.DOWNLOAD_STATUS_ERROR, null, -1);
            }
        } else {
            String content = FormatUtil.formatSize(contentLength)+"  下载完成,点击安装";
            showFinishedNotification(url, oldFilePath, filePath, content);
        }
    }

    @Override
    public void onDownloadStart(String url, String content) {
        // Percent -1 leaves the progress bar as the layout sets it, because updateNotification
        // touches the bar only for 0 to 100.
        updateNotification(url, content, null, null, DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING, null, -1);
    }

    @Override
    public void onDownloadRetry(String url, String content, long completedSize, long totalSize, int percent) {
        // A retry with 0 percent is passed as -1, so no empty bar is shown while waiting.
        int progress = (percent == 0)?-1 : percent;
        updateNotification(url, content, null, null, DownloadStatus.DOWNLOAD_STATUS_WAITTING, null, progress);
    }

    /*
     * 显示下载完通知，点击就安装
     */
    private void showFinishedNotification(String downloadUrl, String apkName, String filepath, String content) {
        // Returns without a notification when the url or display name is empty, or after release.
        if (released || TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(apkName)) {
            return;
        }

        // The same url always maps to the same id, so each update replaces that download's
        // notification; urls with equal hash codes would share one.
        int notifyId = downloadUrl.hashCode();

        // 自定义Notification的显示
        RemoteViews remoteview = new RemoteViews(IfengNewsApp.getInstance().getPackageName(), R.layout.notify_download_apk);
        remoteview.setTextViewText(R.id.offline_down_title, apkName);
        remoteview.setTextViewText(R.id.offline_down_text, content);
        remoteview.setViewVisibility(R.id.offline_down_pb, View.GONE);
        remoteview.setViewVisibility(R.id.download_noti_status, View.GONE);
        remoteview.setViewVisibility(R.id.download_noti_button, View.GONE);

        // The content intent is cleared first, so a missing file leaves no tap action rather than
        // one left on the shared builder from another download.
        notificationBuilder.setContentIntent(null);
        File apkFile = new File(filepath);
        if (apkFile.exists()) {
            // 点击通知打开安装
            ApkFileHelper apkFileHelper = new ApkFileHelper();
            Intent installIntent = apkFileHelper.buildInstallIntent(IfengNewsApp.getInstance(), apkFile);
            // The request code is the notification id, so each download keeps its own install
            // intent.
            PendingIntent contentIntent = PendingIntent.getActivity(IfengNewsApp.getInstance(), notifyId, installIntent, PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(contentIntent);
        }

        // Not ongoing, and cancelled on tap, so the finished notification can be dismissed.
        notificationBuilder.setOngoing(false).setAutoCancel(true).setContentTitle(apkName)
                .setContentText(content).setContent(remoteview);

        Notification notify = notificationBuilder.build();
        notificationManager.notify(notifyId, notify);
    }

    /*
     * 更新下载进度通知
     */
    private void updateNotification(String downloadUrl, String apkName, String filePath,
                                    String installPath, DownloadStatus status, String amountSize, int percent) {
        // Returns without updating when the url or name is empty, or after release.
        if(released || TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(apkName)) {
            return;
        }
        int notifyId = downloadUrl.hashCode();

        // 自定义Notification的显示
        RemoteViews remoteview = new RemoteViews(IfengNewsApp.getInstance().getPackageName(), R.layout.notify_download_apk);

        // Percent outside 0 to 100, such as -1, leaves the bar as the layout defines it.
        if(percent >= 0 && percent <= 100) {
            remoteview.setProgressBar(R.id.offline_down_pb, 100, percent, false);
            remoteview.setViewVisibility(R.id.offline_down_pb, View.VISIBLE);
        }
        remoteview.setTextViewText(R.id.offline_down_title, apkName);
        remoteview.setTextViewText(R.id.offline_down_text, amountSize);

        // The button defaults to pause. Downloading and waiting send 1001 (pause), paused sends
        // 1003 (resume), and error sends 1000 (start again). Any other status leaves
        // status_content empty, so the status text and button stay hidden.
        String buttonText = "暂停";
        String status_content = "";
        int actionCode = -1;

        switch (status) {
            case DOWNLOAD_STATUS_DOWNLOADING:
                notificationBuilder.setOngoing(true);
                status_content = "下载中";
                actionCode = 1001;
                break;
            // Waiting does not set ongoing, so it keeps whatever value the shared builder last
            // had.
            case DOWNLOAD_STATUS_WAITTING:
                status_content = "等待下载";
                actionCode = 1001;
                break;
            case DOWNLOAD_STATUS_PAUSE:
                notificationBuilder.setOngoing(false);
                buttonText = "继续";
                status_content = "暂停";
                actionCode = 1003;
                break;
            case DOWNLOAD_STATUS_ERROR: {
                notificationBuilder.setOngoing(false);
                buttonText = "重试";
                status_content = "下载失败";
                actionCode = 1000;
            }
            break;
        }
        if(!TextUtils.isEmpty(status_content)) {
            remoteview.setTextViewText(R.id.download_noti_status, status_content);
            remoteview.setViewVisibility(R.id.download_noti_status, View.VISIBLE);
        }
        if(!TextUtils.isEmpty(status_content)) {
            remoteview.setTextViewText(R.id.download_noti_button,buttonText);
            remoteview.setViewVisibility(R.id.download_noti_button, View.VISIBLE);
        }

        // The button's broadcast carries only action, url, name and the two paths. A retry
        // therefore starts without auto-install, and a null path falls back to the storage
        // directory in handleAction.
        Intent intent = new Intent();
        intent.putExtra("download_action_key", actionCode);
        intent.putExtra("download_url_key", downloadUrl);
        intent.putExtra("download_file_name_key", apkName);
        intent.putExtra("download_file_path_key", filePath);
        intent.putExtra("download_file_final_path_key", installPath);
        intent.setAction("com.tortemex.download.apk.receiver");
        intent.setPackage(IfengNewsApp.getInstance().getPackageName());

        // FLAG_CANCEL_CURRENT under the notification id replaces this download's previous pending
        // intent, so the button always sends the latest action code. The action and package match
        // the receiver's filter.
        PendingIntent contentIntent = PendingIntent.getBroadcast(IfengNewsApp.getInstance(), notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteview.setOnClickPendingIntent(R.id.download_noti_button, contentIntent);

        // Clearing the content intent removes any tap-to-install action a finished notification
        // left on the shared builder.
        notificationBuilder.setAutoCancel(false).setContentIntent(null).setContentTitle(apkName)
                .setContentText(amountSize).setContent(remoteview);
        Notification notify = notificationBuilder.build();
        notificationManager.notify(notifyId, notify);
    }

    /*
     * 响应下载任务具体操作startDownload, pauseTask, resumeTask
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts from the notification button take the same path as dispatchAction.
            handleAction(intent);
        }
    };

    public void release() {
        // The flag is set first so callbacks arriving during teardown post nothing. Then the
        // receiver is unregistered, the notifications are cancelled and the sets cleared.
        released = true;
        IfengNewsApp.getInstance().unregisterReceiver(receiver);
        if(activeUrls.size() > 0) {
            for(String url : activeUrls) {
                notificationManager.cancel(url.hashCode());
            }
        }
        autoInstallUrls.clear();
        activeUrls.clear();

        DownloadManager2.getInstance().setAllListeners(this);
        instance = null;
        LogUtil.log("DownloadAppNotification", "onDestroy");
    }

}
