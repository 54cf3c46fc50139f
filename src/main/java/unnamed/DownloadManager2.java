/*
 * Keeps one DownloadTask per URL in an in-memory map, persists a DownloadCoreBean per URL through
 * DownloadCoreDao, and runs tasks on a cached thread pool built on first use. Callers start,
 * queue, pause, resume and query tasks by URL, and getStatus falls back to the database to report
 * records from an earlier run. The constructor registers with NetworkMonitor. Losing the network
 * then pauses every unfinished task, regaining it resumes those with network type 1, and a change
 * restarts all unfinished tasks. destroy unregisters, cancels and drops every task and clears the
 * singleton.
 */
package unnamed;

import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.download.DownloadApkInfo;
import com.tortemex.news2.bean.download.DownloadCoreBean;
import com.tortemex.news2.util.download.core.constant.DownloadStatus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * <p>
 * 下载，这里作为单例的管理类存在，是下载模块的总处理点，各个方法均为暴露给其他业务模块调用的
 * </p>
 * <p>
 * 描述：
 * 1.管理所有下载任务
 * 2.管理所有下载的文件的持久化信息
 * 3.其他下载功能的调用方法
 * </p>
 */
@NBSInstrumented
public class DownloadManager2 implements NetworkChangeListener {

    /**
     * 本管理类的单例引用
     */
    private static volatile DownloadManager2 instance;

    /**
     * 下载任务队列
     */
    private Map<String, DownloadTask> tasks = new HashMap<>();

    /**
     * 核心业务的db操作类
     */
    private DownloadCoreDao coreDao = new DownloadCoreDao();
    /**
     * One pool, built with 256 * 8 = 2048, is shared by every task this manager creates.
     */
    private BufferPool bufferPool = new BufferPool(256 * 8);

    /**
     * Double-checked locking on the volatile field builds a single instance. After destroy sets it
     * to null, the next call builds and registers a new one.
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Because registration happens here, network callbacks begin as soon as the singleton exists.
     */
    private DownloadManager2() {
        NetworkMonitor.getInstance(IfengNewsApp.getInstance()).register(this);
    }

    /**
     * 开始下载。每个下载任务是以URL地址为唯一id的，所以相同地址的情况下，只会使用一个下载任务
     *
     * @param fileName 是文件的全名形式，包括后缀名，也就是形如“1.jpg”
     * @return -1 参数或网络不可用；0 任务已在队列中，仅设置了监听；1 已启动下载
     */
    public int startDownload(int type, String url, String fileName,
                             @Nullable String saveDir, @Nullable DownloadListener listener) {

        /**
         * 下载参数校验
         */
        if (!NetworkUtil.isNetworkAvailable() || !DownloadUtil.isValidUrl(url)
                || TextUtils.isEmpty(fileName)) {
            // Returns -1 before touching the map when there is no network, the URL is not http or
            // https, or the file name is empty.
            return -1;
        }

        /**
         * 1.检测队列
         */
        DownloadTask task = tasks.get(url);
        /**
         * 如果已经在下载队列中，且状态不是DOWNLOAD_STATUS_COMPLETED_FILE_IS_DEL，则认为任务真实地存在
         */
        if (task == null || task.getStatus() ==
                com.tortemex.news2.util.download.core.constant.DownloadStatus
                        .DOWNLOAD_STATUS_COMPLETED_FILE_IS_DEL) {
            /**
             * task任务找不到，开始新的下载任务，但是注意的是，也是根据网络状态来决定的
             */
            boolean isCellular = NetworkUtil.isMobile();
            // An existing database record is kept as it is, so a different fileName or saveDir on
            // a later call does not change it.
            DownloadCoreBean coreBean = coreDao.query(url);
            if (coreBean == null) {
                /**
                 * 如果之前完全不存在，则存储到db持久化信息
                 */
                coreBean = new DownloadCoreBean(type, url, fileName);
                coreBean.setSaveDir(saveDir);
                coreDao.insert(coreBean);
            }
            // The network type is 1 when NetworkUtil.isMobile() is true at start and 0 otherwise.
            // onNetworkAvailable later resumes only type-1 tasks.
            task = new DownloadTask(type, url, fileName, saveDir,isCellular ? 1 : 0,bufferPool, false, null);
            task.setListener(listener);
            task.prepare();
            schedule(task);
            // The new task replaces any file-deleted task stored under the same URL.
            tasks.put(url, task);
        } else {
            // A failed task is reused: it gets the listener, is prepared and scheduled again, and
            // the call still returns 1.
            if (task.getStatus() == com.tortemex.news2.util.download.core.constant.DownloadStatus.DOWNLOAD_STATUS_ERROR) {
                // 下载出错，重新开始
                task.setListener(listener);
                task.prepare();
                schedule(task);
            } else {
                // 任务已在队列中，只设置监听
                setTaskListener(url, listener);
                // Any other existing status, paused included, only has its listener updated and
                // returns 0, so a paused task is not resumed here.
                return 0;
            }
        }
        return 1;
    }

    /**
     * 手动添加下载任务，已存在的任务不重复添加
     */
    public void addDownload(int type, String saveDir,
                            DownloadCoreBean downloadCoreBean) {
        // Ignores beans with no file name or with a URL that is not http or https.
        if (downloadCoreBean == null || TextUtils.isEmpty(downloadCoreBean
                .getFileName())
                || !DownloadUtil.isValidUrl(downloadCoreBean.getUrl())) {
            return;
        }
        String url = downloadCoreBean.getUrl();
        DownloadTask task = tasks.get(url);
        /**
         * 如果真的存在，直接return
         */
        if (task != null) {
            // Any task under the URL blocks a new one, whatever its status.
            return;
        }
        String fileName = downloadCoreBean.getFileName();
        DownloadCoreBean coreBean = coreDao.query(url);
        if (coreBean == null) {
            coreBean = new DownloadCoreBean(type, url, fileName);
            coreBean.setSaveDir(saveDir);
            coreDao.insert(coreBean);
        }
        /**
         * 生成下载任务
         */
        task = new DownloadTask(type, url, fileName, saveDir, downloadCoreBean.getNetworkType(), bufferPool,true, downloadCoreBean);
        schedule(task);
        tasks.put(url, task);
        DownloadApkInfo downloadApkInfo = downloadCoreBean.getDownloadApkInfo();
        // Action 1004 is dispatched only when the bean's apk info asks for a notification.
        if(downloadApkInfo!=null && downloadApkInfo.isNeedNotifycation()){
            DownloadNotification.getInstance().dispatchAction(1004,downloadCoreBean);
        }
    }

    /**
     * 停止下载
     */
    public void pauseTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadTask task = tasks.get(url);
        if (task == null) {
            //任务不存在
            return;
        }

        // Only downloading or waiting tasks are paused. Other statuses, and URLs with no task, are
        // left alone.
        switch (task.getStatus()) {
            case DOWNLOAD_STATUS_DOWNLOADING:
            case DOWNLOAD_STATUS_WAITTING:
                task.pause();
                break;
            default:
                break;
        }
    }

    /**
     * 恢复已暂停的任务
     */
    public void resumeTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadTask task = tasks.get(url);
        if (task == null) {
            //任务不存在
            return;
        }

        // Only a paused task resumes; it is prepared before being handed to the executor again.
        // Tasks in error restart only through startDownload.
        if (task.getStatus() == com.tortemex.news2.util.download.core.constant.DownloadStatus.DOWNLOAD_STATUS_PAUSE) {
            task.prepare();
            schedule(task);
        }
    }

    /**
     * 为指定任务设置进度监听，已取消或已完成的任务不设置
     */
    public void setTaskListener(String url, DownloadListener listener) {
        // The URL must be http or https, the same check startDownload makes.
        if (!DownloadUtil.isValidUrl(url) || listener == null) {
            return;
        }
        DownloadTask task = tasks.get(url);
        if (task == null ||
                task.getStatus() ==
                        com.tortemex.news2.util.download.core.constant.DownloadStatus.DOWNLOAD_STATUS_CANCEL
                || task.getStatus() ==
                com.tortemex.news2.util.download.core.constant.DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
            return;
        }
        task.setListener(listener);
    }

    /**
     * 进度监听重置，将所有任务的listener都替换掉
     */
    public void setAllListeners(DownloadListener listener) {
        if (listener == null) {
            return;
        }
        // Uses replaceListener on every non-null task, whatever its status.
        Set<Map.Entry<String, DownloadTask>> entrySet = tasks.entrySet();
        Iterator<Map.Entry<String, DownloadTask>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DownloadTask> entry = iterator.next();
            DownloadTask task = entry.getValue();
            if (task == null) {
                continue;
            }
            task.replaceListener(listener);
        }
    }

    /**
     * 对全部未结束的任务调用resumeTask
     */
    public void pauseAll() {
        // Each unfinished task goes to pauseTask, which still pauses only downloading or waiting
        // ones.
        pauseByType(-1);
    }

    /**
     * 根据类型对未结束的任务调用resumeTask
     *
     * @param type 如果是-1，就是全部任务
     */
    public void pauseByType(int type) {
        Set<Map.Entry<String, DownloadTask>> entrySet = tasks.entrySet();
        Iterator<Map.Entry<String, DownloadTask>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DownloadTask> entry = iterator.next();
            DownloadTask task = entry.getValue();
            if (task == null || task.isFinished()) {
                continue;
            }
            // A type of -1 matches every task; any other value matches only tasks of that type.
            if (type == -1) {
                pauseTask(task.getUrl());
                continue;
            }
            /**
             * 根据type处理任务
             */
            if (task.getType() == type) {
                pauseTask(task.getUrl());
            }
        }
    }

    /**
     * 获得下载状态
     */
    public com.tortemex.news2.util.download.core.constant.DownloadStatus getStatus(String url) {
        // The in-memory task decides when one exists. Otherwise a database record with both a URL
        // and a file name gives PAUSE_FROM_LAST. An empty URL, or no record, returns null.
        if (!TextUtils.isEmpty(url)) {
            DownloadTask task = tasks.get(url);
            if (task != null) {
                return task.getStatus();
            } else {
                DownloadCoreBean coreBean = coreDao.query(url);
                if (coreBean != null && !TextUtils.isEmpty(coreBean.getUrl()) && !TextUtils.isEmpty(coreBean.getFileName())) {
                    return com.tortemex.news2.util.download.core.constant.DownloadStatus.DOWNLOAD_STATUS_PAUSE_FROM_LAST;
                }
            }
        }
        return null;
    }

    /**
     * 获取进度
     */
    public int getProgress(String url) {
        // Returns 0 for an empty URL or one with no in-memory task, so 0 cannot tell an untracked
        // download from one at zero progress.
        if (!TextUtils.isEmpty(url)) {
            DownloadTask task = tasks.get(url);
            if (task != null) {
                return task.getProgress();
            }
        }
        return 0;
    }

    /**
     * 根据类型从数据库获取下载记录
     */
    public List<DownloadCoreBean> getTasksByType(int type) {
        // Reads database records only, so the list can include URLs with no in-memory task.
        return coreDao.queryByType(type);
    }

    @Override
    public void onNetworkLost(NetworkInfo info) {
        // Pauses every unfinished task of any type.
        pauseAll();
    }

    @Override
    public void onNetworkAvailable(NetworkInfo info) {
        Set<Map.Entry<String, DownloadTask>> entrySet = tasks.entrySet();
        Iterator<Map.Entry<String, DownloadTask>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DownloadTask> entry = iterator.next();
            DownloadTask task = entry.getValue();
            if (task == null || task.isFinished()) {
                continue;
            }
            // Only tasks with network type 1 are resumed; the others are left as they are.
            if (task.getNetworkType() == 1) {
                //恢复网络类型为1的下载
                resumeTask(task.getUrl());
            }
        }
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {
        // Any change calls DownloadTask.restart on every unfinished task.
        restartAll();
    }

    /**
     * 判断当前是否已有下载任务
     */
    public boolean hasActiveDownloads() {
        Set<Map.Entry<String, DownloadTask>> entrySet = tasks.entrySet();
        Iterator<Map.Entry<String, DownloadTask>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DownloadTask> entry = iterator.next();
            DownloadTask task = entry.getValue();
            // Waiting counts as active alongside downloading, so ApkDownloader keeps its
            // notification while tasks are queued.
            if (task != null && (
                    task.getStatus() ==
                            com.tortemex.news2.util.download.core.constant.DownloadStatus.
                                    DOWNLOAD_STATUS_DOWNLOADING ||
                            task.getStatus() ==
                                    com.tortemex.news2.util.download.core.constant.DownloadStatus.
                                            DOWNLOAD_STATUS_WAITTING)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将新的下载任务加入到线程池
     */
    private ExecutorService executor;

    /**
     * The cached pool reuses idle threads and creates new ones as needed, so each scheduled task
     * runs without waiting for a fixed number of workers.
     */
    private void schedule(DownloadTask task) {
        if (task == null) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(task);
    }

    public void destroy() {
        // After unregistering, each task is cancelled, the map is emptied and the singleton
        // reference is cleared.
        NetworkMonitor.getInstance(IfengNewsApp.getInstance()).unregister(this);
        Set<Map.Entry<String, DownloadTask>> entrySet = tasks.entrySet();
        Iterator<Map.Entry<String, DownloadTask>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DownloadTask> entry = iterator.next();
            DownloadTask task = entry.getValue();
            if (task == null) {
                continue;
            }
            task.cancel();
        }
        tasks.clear();
        instance = null;
    }

    private void restartAll() {
        Set<Map.Entry<String, DownloadTask>> entrySet = tasks.entrySet();
        Iterator<Map.Entry<String, DownloadTask>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DownloadTask> entry = iterator.next();
            DownloadTask task = entry.getValue();
            if (task == null || task.isFinished()) {
                continue;
            }
            task.restart();
        }
    }

    private OkHttpClient httpClient;
    public OkHttpClient getHttpClient() {
        // Built once and then reused. It starts from HttpClientFactory's client and sets a 30,000
        // ms read timeout. It goes through NBSOkHttp3Instrumentation.builderInit, because
        // clientBuilder is typed as a builder and so passes the instanceof test whenever it is
        // non-null.
        if (httpClient == null) {
            OkHttpClient.Builder clientBuilder =
                    HttpClientFactory.getInstance().getOkHttpClient().newBuilder()
                    .readTimeout(30*1000, TimeUnit.MILLISECONDS);

            OkHttpClient okHttpClient = !(clientBuilder instanceof OkHttpClient.Builder) ? clientBuilder.build()
                    : NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder) clientBuilder);
            httpClient = okHttpClient;
        }
        return httpClient;
    }
}
