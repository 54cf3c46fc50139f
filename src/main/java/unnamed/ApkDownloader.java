/*
 * Drives APK downloads on top of the DownloadManager2 singleton, always with task type 1 and the
 * ApkStorage.getApkDir() directory. Entry points check the network and then do one of four things:
 * start at once, show a confirm dialog off Wi-Fi, resume a paused task, or open a file that is
 * already downloaded. New starts all pass through startApkTask, which records the bean in
 * pendingApkTasks and historyStore, sends its start report URLs and registers this instance as
 * listener. onDownloadComplete then sends the completion URLs, saves the finished path and opens
 * the file. The static netReady flag changes how getDownloadStatus treats records left from an
 * earlier run.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.download.DownloadApkInfo;
import com.tortemex.news2.bean.download.DownloadCoreBean;
import com.tortemex.news2.util.download.core.constant.DownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own DownloadListener. Of the callbacks, only onDownloadComplete has a body.
 */
public class ApkDownloader implements DownloadListener {

    /**
     * 标识网络是否就绪
     */
    public static boolean netReady = false;


    /**
     * Holds beans whose download startApkTask newly started on this instance. onDownloadComplete
     * sends the completion reports for the first entry matching the finished URL and removes it,
     * so beans whose task never completes stay here.
     */
    private HashSet<DownloadCoreBean> pendingApkTasks;
    /**
     * Per-instance store of download beans. startApkTask and onDownloadComplete save to it, and
     * resumePendingDownloads reads apk info back by URL. A non-empty getValidFilePath result makes
     * getDownloadStatus report completed.
     */
    private ApkFileHelper historyStore = new ApkFileHelper();

    public ApkDownloader() {
        pendingApkTasks = new HashSet<>();
    }

    /**
     * Restarts the type-1 download records kept in the database. Without a context or a network it
     * returns before touching anything.
     */
    public void resumePendingDownloads(final Context context) {
        if (context == null || !NetworkUtil.isNetworkAvailable()) {
            return;
        }

        // This is set before getDownloadStatus is called in the loop below, so the 24-hour expiry
        // for records from a previous run never applies here.
        netReady = true;
        List<DownloadCoreBean> tasks = DownloadManager2.getInstance().getTasksByType(1);
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        List<DownloadCoreBean> beans = historyStore.getAllBeans();

        Iterator<DownloadCoreBean> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            DownloadCoreBean downloadCoreBean = iterator.next();
            // Records paused by the user, or missing a URL or a file name, are never restarted.
            if(downloadCoreBean == null || downloadCoreBean.isPauseByUser() || TextUtils.isEmpty(downloadCoreBean.getUrl()) || TextUtils.isEmpty(downloadCoreBean.getFileName())){
                continue;
            }
            // 从已保存的记录中取回相同url的apk信息
            if(beans!=null && !beans.isEmpty()){
                // The first saved bean with the same URL supplies the apk info: the report URLs
                // and the notification flag that startApkTask uses. With no match, the record
                // keeps whatever info it already had.
                for (DownloadCoreBean bean : beans) {
                    if(bean == null){
                        continue;
                    }
                    if(TextUtils.equals(bean.getUrl(),	downloadCoreBean.getUrl())){
                        downloadCoreBean.setDownloadApkInfo(bean.getDownloadApkInfo());
                        break;
                    }
                }
            }

            /**
             * 获取当前的任务状态，如果有在下载中或者在等待的，就不去启动了，防止重复启动
             */
            com.tortemex.news2.util.download.core.constant.DownloadStatus status =  getDownloadStatus(downloadCoreBean.getUrl());
            // Only downloading and waiting tasks are skipped. Every other status, including null,
            // falls through to the start logic below.
            if(status == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING
                    || status == DownloadStatus.DOWNLOAD_STATUS_WAITTING){
                continue;
            }


            // Records with network type 1 start at once on any network. Others start at once only
            // on Wi-Fi.
            if (downloadCoreBean.getNetworkType() == 1 || NetworkUtil.isWifi()) {
                /**
                 * 网络类型为1的任务或wifi环境，直接后台启动下载
                 */
                startApkTask(context, downloadCoreBean, null);
            }else{
                /*
                 * 非wifi直接重新将此种任务加入队列，不启动下载进程，等待用户手动启动
                 */
                DownloadManager2.getInstance().addDownload(1, ApkStorage.getApkDir().getPath(), downloadCoreBean);
                // Attaches this instance so completion handling runs for the task. addDownload
                // adds nothing when a task for the URL already exists.
                DownloadManager2.getInstance().setTaskListener(downloadCoreBean.getUrl(), this);
            }
        }
    }

    /**
     * 启动apk下载，适用于主动apk下载
     */
    public void startDownload(Context context, DownloadCoreBean coreBean, DownloadListener downloadListener, boolean needToast) {
        // Returns silently for a null bean or one missing a URL or file name. The toast below is
        // shown only when the network is down.
        if (coreBean == null) {
            return;
        }
        if (TextUtils.isEmpty(coreBean.getFileName()) || TextUtils.isEmpty(coreBean.getUrl())) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            //没网
            ToastUtil.show(context, R.string.play_net_invilable);
            return ;
        }

        // On Wi-Fi the download starts without confirmation, and needToast is ignored.
        if (NetworkUtil.isWifi()) {
            //wifi
            startApkTask(context, coreBean, downloadListener);
            return;
        }

        //非wifi給彈窗
        DialogUtils.createConfirmDialog(context,
                context.getResources().getString(R.string.app_load_dialog_title),
                context.getResources().getString(R.string.app_load_dialog_load_or_not),
                context.getResources().getString(R.string.app_load_dialog_positive),
                context.getResources().getString(R.string.app_load_dialog_negative),
                new DialogInterface.OnClickListener() {
                    // The positive button starts the task. The negative button is given a null
                    // listener, so declining starts nothing.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(needToast){
                            ToastUtil.show(context, "正在下载应用...");
                        }
                        startApkTask(context, coreBean, downloadListener);
                        return;
                    }
                }, null);
    }

    /**
     * 恢复apk下载，非wifi且需要确认时先弹窗
     */
    public void startApkDownload(final Context context, final String url, final String fileName,
                                 final boolean needShowToast,
                                 boolean needAutoInstall,
                                 boolean isFromDialog,
                                 final boolean needToast) {
        // Resumes an existing task by URL rather than creating one. resumeTask acts only when the
        // manager holds a paused task for that URL.
        if (!NetworkUtil.isNetworkAvailable()) {
            //没网
            ToastUtil.show(context, R.string.play_net_invilable);
            return ;
        }

        // Only IfengTabMainActivity can report a splash; any other context counts as no splash.
        // While the splash is up, the confirm dialog is skipped and the resume happens directly.
        boolean isSplashShowing = context instanceof IfengTabMainActivity
                ? ((IfengTabMainActivity) context).isSplashShowing() : false;
        // The dialog appears only when isFromDialog is set, no splash is showing and the network
        // is not Wi-Fi. Every other case falls to the direct resume below.
        if(isFromDialog && !isSplashShowing && !NetworkUtil.isWifi()){
            /**
             * 首先判断当前的页面activity没有处于finishing状态，否则会崩溃
             */
            if(context instanceof Activity && ((Activity)context).isFinishing()){
                return;
            }
            //非wifi給彈窗
            DialogUtils.createConfirmDialog(context,
                    context.getResources().getString(R.string.app_load_dialog_title),
                    context.getResources().getString(R.string.app_load_dialog_load_or_not),
                    context.getResources().getString(R.string.app_load_dialog_positive),
                    context.getResources().getString(R.string.app_load_dialog_negative),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(needToast){
                                ToastUtil.show(context, "正在下载应用...");
                            }
                            DownloadManager2.getInstance().resumeTask(url);
                            if (needShowToast) {
                                DownloadCoreBean coreBean = new DownloadCoreBean(1, url, fileName);
                                DownloadApkInfo apkInfo = new DownloadApkInfo();
                                apkInfo.setNeedAutoInstall(needAutoInstall);
                                coreBean.setDownloadApkInfo(apkInfo);
                                DownloadNotification.getInstance().dispatchAction(1000, coreBean);
                            }
                        }
                    }, null);
            return;
        }
        // The context null check comes after this call, so a null context still resumes the task
        // but dispatches no notification.
        DownloadManager2.getInstance().resumeTask(url);
        if (!needShowToast) {
            return;
        }
        if(context == null){
            return;
        }
        DownloadCoreBean coreBean = new DownloadCoreBean(1, url, fileName);
        DownloadApkInfo apkInfo = new DownloadApkInfo();
        // The dialog path copies needAutoInstall, but this path always requests auto install.
        // Action code 1000 is the same one startApkTask dispatches.
        apkInfo.setNeedAutoInstall(true);
        coreBean.setDownloadApkInfo(apkInfo);
        DownloadNotification.getInstance().dispatchAction(1000, coreBean);
        return;
    }

    /**
     * DownloadManager2 ignores this for invalid URLs, null listeners and cancelled or completed
     * tasks.
     */
    public void setListener(String downloadUrl, DownloadListener listener) {
        DownloadManager2.getInstance().setTaskListener(downloadUrl, listener);
    }

    /**
     * Replaces the listener of every task the manager holds, not only APK tasks.
     */
    public void setListenerForAll(DownloadListener listener) {
        DownloadManager2.getInstance().setAllListeners(listener);
    }

    /**
     * Starts a task for the bean, or attaches to the existing one. The bean's file name is changed
     * in place.
     */
    private void startApkTask(Context context, DownloadCoreBean downloadCoreBean, DownloadListener downloadListener) {
        if (context == null || downloadCoreBean == null || TextUtils.isEmpty(downloadCoreBean.getFileName()) || TextUtils.isEmpty(downloadCoreBean.getUrl())) {
            return;
        }
        String downloadUrl = downloadCoreBean.getUrl();
        String fileName = downloadCoreBean.getFileName();
        // The extension check ignores case: "game" becomes "game.apk", while "Game.APK" is kept as
        // it is.
        if(!fileName.toLowerCase().endsWith(".apk")){
            fileName += ".apk";
        }
        downloadCoreBean.setFileName(fileName);
        DownloadApkInfo downloadApkInfo = downloadCoreBean.getDownloadApkInfo();

        /**
         * 只有新启动下载时才记录任务并上报
         */
        if (DownloadManager2.getInstance().startDownload(
                1, downloadUrl, fileName,ApkStorage.getApkDir().getPath(), downloadListener) == 1) {
            // The manager returns 1 when it created a task or rescheduled a failed one. -1 (bad
            // input or no network) and 0 (task already queued) skip the start reports and the
            // history save.
            pendingApkTasks.add(downloadCoreBean);
            // 开始下载的时候，上报对应的（下载）正在下载中的点击链接async_download
            if (downloadApkInfo != null) {
                ArrayList<String> asyncUrls = downloadApkInfo.getAsync_download();
                if (asyncUrls != null) {
                    for (String asyncUrl : asyncUrls) {
                        // Queues one request on the app's SDK manager for each start report URL.
                        IfengNewsApp.getSdkManager().addRequest(new BaseRequest(asyncUrl, null, String.class, null, 257, false));
                    }
                }
            }
            historyStore.saveBean(downloadCoreBean);
        }
        // The notification is dispatched whatever startDownload returned, including -1.
        if (downloadApkInfo != null && downloadApkInfo.isNeedNotifycation()) {
            DownloadNotification.getInstance().dispatchAction(1000, downloadCoreBean);
        }
        // Registered after startDownload so completion reaches this instance even when the task
        // already existed. setTaskListener skips cancelled or completed tasks.
        DownloadManager2.getInstance().setTaskListener(downloadUrl, this);
    }

    /**
     * Checks in this order: a valid file path in historyStore wins and gives completed. Otherwise
     * it uses the manager's in-memory status, or PAUSE_FROM_LAST when only a database record
     * exists, or null when nothing is known.
     */
    public DownloadStatus getDownloadStatus(String downloadUrl) {
        if (!TextUtils.isEmpty(historyStore.getValidFilePath(downloadUrl))) {
            return DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
        }

        DownloadStatus status = DownloadManager2.getInstance().getStatus(downloadUrl);
        /**
         * 上次遗留的未完成任务，在网络未就绪时，超过一天则视为无效
         */
        if (status == com.tortemex.news2.util.download.core.constant.DownloadStatus.DOWNLOAD_STATUS_PAUSE_FROM_LAST && !netReady) {
            // Applies only while netReady is false. The record must have changed within 24 * 3600
            // * 1000 = 86,400,000 ms. One changed 25 hours ago gives 90,000,000, fails the test
            // and yields null, which startOrResumeDownloadWithFlag treats as a fresh start.
            DownloadCoreBean bean = new DownloadCoreDao().query(downloadUrl);
            //过期时间为一天
            if (bean != null && System.currentTimeMillis() - bean.getLastChangedTime() < 24 * 3600 * 1000) {
                return status;
            }
            //加入数据库时间超过24小时
            return null;
        }
        return status;
    }

    @Override
    public void onDownloadComplete(String downloadUrl, String fileName, String absoluteFilePath, long fileMaxLeng) {
        // Saves a bean at 100 percent with the final path and no apk info, so getValidFilePath can
        // find the file afterwards.
        DownloadCoreBean newBean = new DownloadCoreBean(1, downloadUrl, fileName);
        newBean.setLastChangedTime(System.currentTimeMillis());
        newBean.setDownloadApkInfo(null);
        newBean.setFinishedPercent(100);
        newBean.setFinishedFilePath(absoluteFilePath);
        historyStore.saveBean(newBean);
        if (pendingApkTasks != null) {
            Iterator<DownloadCoreBean> iterator = pendingApkTasks.iterator();
            while (iterator.hasNext()) {
                DownloadCoreBean downloadCoreBean = iterator.next();
                // Only the first pending bean with the finished URL is reported and removed.
                // pendingApkTasks is per instance, so beans started by other ApkDownloader objects
                // are not in it.
                if (downloadCoreBean != null && TextUtils.equals(downloadUrl, downloadCoreBean.getUrl())) {
                    // 下载完成的上报
                    DownloadApkInfo downloadApkInfo = downloadCoreBean.getDownloadApkInfo();
                    if (downloadApkInfo != null) {
                        ArrayList<String> completeUrls = downloadApkInfo.getDownloadcompleteUrl();
                        if (completeUrls != null) {
                            for (String completeUrl : completeUrls) {
                                IfengNewsApp.getSdkManager().addRequest(new BaseRequest(completeUrl, null, String.class, null, 257, false));
                            }
                        }
                    }
                    iterator.remove();
                    break;
                }
            }
        }
		/*
		 * 打开下载完成的文件
		 */
        historyStore.openDownloadedFile(IfengNewsApp.getInstance(), historyStore.getValidFilePath(downloadUrl));

		/*
		 *  下载task完毕后，如果当前没有任何下载正在执行，就释放下载通知
		 */
        if (!DownloadManager2.getInstance().hasActiveDownloads()) {
            DownloadNotification.getInstance().release();
        }
    }
    /**
     *
     * @param needConfirm 是否需要弹出框提示
     * @param context 可弹出提示框的上下文
     * @param releaseUrl 要下载的地址
     * @param fileName 要下载的文件的名称,为空的话,取url参数中的apkname,没有的话使用当前时间ms进行命名
     * @param showType 上报事件必须参数
     * @param downloadcompleteUrls 下载完成后中的上报地址
     * @param async_download 下载开始中的上报地址
     */
    public void startOrResumeDownload(boolean needConfirm, Context context, String releaseUrl, String fileName, String showType,
                                        ArrayList<String> downloadcompleteUrls, ArrayList<String> async_download) {
        startOrResumeDownloadWithFlag(needConfirm, context, releaseUrl, fileName, showType, downloadcompleteUrls, async_download,false);
    }

    /**
     * Returns early for a null context or an empty URL.
     */
    public void startOrResumeDownloadWithFlag(boolean needConfirm, Context context, String releaseUrl, String fileName, String showType,
                                        ArrayList<String> downloadcompleteUrls, ArrayList<String> async_download,boolean needToast) {
        /*
         * 开始下载
         */
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(releaseUrl)) {
            //url不可以为null
            return;
        }


        // For a URL whose query has apkname=dl/game, getName strips the directory to "game", which
        // then becomes "game.apk". With no apkname, getTimeName gives something like
        // "67890123.apk". A name passed in is used unchanged here; startApkTask appends ".apk"
        // later if it is missing.
        if (TextUtils.isEmpty(fileName)) {
            // 从url中的参数apkname中提取名字
            String disposedName = null;
            try {
                Uri uri = Uri.parse(releaseUrl);
                disposedName = uri.getQueryParameter("apkname");
            } catch (Exception e) {}
            if (!TextUtils.isEmpty(disposedName)) {
                // 只保留文件名部分，不带任何目录
                disposedName = new File(disposedName).getName();
            }
            if (TextUtils.isEmpty(disposedName)) {
                //解析出的名字为空,则取当前时间ms值
                disposedName = DownloadUtil.getTimeName();
            }
            if(disposedName != null && !disposedName.toLowerCase().endsWith(".apk")){
                disposedName+=".apk";
            }
            fileName = disposedName;
        }
        // A separate ApkDownloader answers the status query and handles the paused case. New
        // starts below still run on this instance, so its pendingApkTasks and history get the
        // record.
        ApkDownloader apkDownloader = new ApkDownloader();
        com.tortemex.news2.util.download.core.constant.DownloadStatus status = apkDownloader.getDownloadStatus(releaseUrl);
        // Null, file-deleted, left-from-last-run and error statuses all start over with a new bean
        // holding the report URLs and show type.
        if(status == null || DownloadStatus.DOWNLOAD_STATUS_COMPLETED_FILE_IS_DEL == status
                || com.tortemex.news2.util.download.core.constant.DownloadStatus.DOWNLOAD_STATUS_PAUSE_FROM_LAST == status
                || com.tortemex.news2.util.download.core.constant.DownloadStatus.DOWNLOAD_STATUS_ERROR == status){
	        DownloadCoreBean downloadCoreBean = new DownloadCoreBean(1, releaseUrl, fileName);

	        DownloadApkInfo apkInfo = new DownloadApkInfo();
	        apkInfo.setDownloadcompleteUrl(downloadcompleteUrls);
	        apkInfo.setShowType(showType);
	        apkInfo.setAsync_download(async_download);
	        downloadCoreBean.setDownloadApkInfo(apkInfo);

	        if(needConfirm){
	            startDownload(context,downloadCoreBean, null,needToast);
			}else{
	            startApkTask(context,downloadCoreBean,null);
			}
			return;
		}

		// A paused task is resumed with a notification and auto install requested. needConfirm is
		// passed as isFromDialog, so a confirm dialog is possible only when needConfirm was set.
		if(status == DownloadStatus.DOWNLOAD_STATUS_PAUSE){
            apkDownloader.startApkDownload(context, releaseUrl, fileName, true, true, needConfirm,needToast);
			return;
		}
		if(status == DownloadStatus.DOWNLOAD_STATUS_WAITTING
                || status == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING) {
            ToastUtil.show(context, "任务已在下载队列中");
			return;
		}
		// A completed file is opened again. Statuses not matched above fall through with no
		// action.
		if(status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED){
            ApkFileHelper apkFileTools = new ApkFileHelper();
			apkFileTools.openDownloadedFile(context, apkFileTools.getValidFilePath(releaseUrl));
		}
	}

    /**
     * Pause, start, progress, error and retry callbacks are ignored; only completion drives this
     * class.
     */
    @Override
    public void onDownloadPause(String url) {
        // do nothing
    }

    @Override
    public void onDownloadStart(String url,String fileName){}

    @Override
    public void onDownloadProgress(String url, String fileName, long currentLength,long totalLength, int percent){}

    @Override
    public void onDownloadError(String fileUrl, String fileName, long downloadedSize, long totalSize, int percent) {
        // do nothing
    }

    @Override
    public void onDownloadRetry(String fileUrl, String fileName, long downloadedSize, long totalSize, int percent) {
        // do nothing
    }

}
