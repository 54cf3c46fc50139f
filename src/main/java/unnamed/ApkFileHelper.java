/*
 * Tracks downloaded package files and their records, and builds install intents for them. Each
 * helper creates its own DownloadBeanStore, which supplies lookups and saves. getValidFilePath
 * returns a stored path only when the record reports 100 percent and the file is still on disk.
 * clearStaleData runs three passes in a fixed order: it deletes files in the storage directory
 * that are older than 24 hours, purges expired database rows, then drops pending store records
 * whose finished file or temporary file is gone. listLocalApks scans the storage directory
 * directly and builds records from .apk and .itmp files without reading the store.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tortemex.news2.bean.download.DownloadCoreBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 下载文件工具类
 */
public class ApkFileHelper {

    /**
     * Source of records for lookups, saves and the pending-task pass of clearStaleData; created
     * once in the constructor.
     */
    private DownloadBeanStore store;

    public ApkFileHelper() {
        store = new DownloadBeanStore();
    }

    public List<DownloadCoreBean> getAllBeans() {
        return store.getAll();
    }
    public void saveBean(DownloadCoreBean data) {
        // A null bean is ignored silently rather than reaching the store.
        if (data == null) {
            return;
        }

        store.save(data);
    }
    /**
     * Returns null for an empty url, for a url with no record, or when isDownloadComplete rejects
     * the record; otherwise it returns the record's finished path.
     */
    public String getValidFilePath(String url) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        String filePath = null;
        DownloadCoreBean bean = store.getByUrl(url);
        if(bean != null && isDownloadComplete(bean)) {
            filePath = bean.getFinishedFilePath();
        }
        return filePath;
    }

    /**
     * 安装apk文件
     */
    public void openDownloadedFile(Context context, String filePath) {
        // Does nothing when the file is missing, so a stale path never opens an installer on
        // nothing.
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (file.exists()) {
            Intent intent = buildInstallIntent(context, file);
            context.startActivity(intent);
        }
    }

    public Intent buildInstallIntent(Context context, File file) {
        // Returns an empty Intent instead of null on bad input, so callers can hand the result on
        // without a null check.
        if (context == null || file == null || !file.exists()) {
            return new Intent();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity succeed from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * 检查apk下载数据
     */
    public void clearStaleData() {
        // Files are removed before records are checked, so the .itmp check in resumeOrClearTasks
        // also sees temporary files deleted by the 24-hour pass.
        removeInvalidFiles();
        scheduleCleanup();
        resumeOrClearTasks();
    }

    /**
     * @param filter true 只查apk文件
     * Get all downloaded APK information on local
     */
    public List<DownloadCoreBean> listLocalApks(boolean filter) {
        File dir = ApkStorage.getDir(); // 获取目录文件夹
        // Returns null, not an empty list, when the directory is missing or empty; an empty list
        // means files exist but none match.
        if (!dir.exists()) {
            return null;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        // 遍历目录下的文件
        List<DownloadCoreBean> downloadCoreList = new ArrayList<>();
        for (File file : files) {
            // 过滤目录和空文件
            if (file != null && !file.isDirectory() && file.length() > 0 && !TextUtils.isEmpty(file.getName())) {
                // With filter true only .apk files are kept; with false, partial .itmp files are
                // kept too. The match ignores case, so "A.APK" passes.
                if (filter && !file.getName().toLowerCase().endsWith(".apk")) {
                    continue;
                }
                if (file.getName().toLowerCase().endsWith(".apk") || file.getName().toLowerCase().endsWith(".itmp")) {
                    // Only name, size and path come from the file; the url is left null.
                    DownloadCoreBean downloadBean = new DownloadCoreBean(1, null, file.getName());
                    downloadBean.setTotalSize(file.length());
                    downloadBean.setFinishedFilePath(file.getAbsolutePath());
                    downloadCoreList.add(downloadBean);
                }
            }
        }
        return downloadCoreList;
    }

    /**
     * 删除本地无效文件,有效时间24小时
     */
    private void removeInvalidFiles() {
        List<DownloadCoreBean> localList = listLocalApks(false);
        if (localList == null) {
            return;
        }
        for (DownloadCoreBean bean : localList) {
            String path = bean.getFinishedFilePath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    Date date = new Date(file.lastModified());
                    // The window is 24*60*60*1000 = 86,400,000 ms. A file last modified 23 hours
                    // ago is kept; one modified 25 hours ago is deleted.
                    if (System.currentTimeMillis() - date.getTime() < 24*60*60*1000) {
                        continue;
                    }
                    file.delete();
                    LogUtil.log("DownloadApkProvider", "clearInvalidLocalData:" + path);
                }
            }
        }
    }

    /**
     * 清理本地过期记录
     */
    private void scheduleCleanup() {
        final DownloadCoreDao dao = new DownloadCoreDao();
        // The expiry window is the same 24 hours in milliseconds as the file pass.
        dao.clearExpired(24*60*60*1000, 1);
    }

    /**
     * 下载未完成且无临时文件、或下载完成但文件校验失败的记录则删除
     */
    private void resumeOrClearTasks() {
        List<DownloadCoreBean> waittingList = store.getPending();

        if (waittingList == null || waittingList.isEmpty()) {
            return;
        }

        DownloadCoreDao dao = new DownloadCoreDao();
        for (DownloadCoreBean bean : waittingList) {
            if (bean == null) {
                continue;
            }
            String url = bean.getUrl();

            // A record at 100 percent never touches the database: it leaves the store only if its
            // file fails the completion check.
            if (bean.getFinishedPercent() == 100) {
                if (!isDownloadComplete(bean) && !TextUtils.isEmpty(url)) {
                    store.remove(url);
                }
                continue;
            }

            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // A pending record with no database row cannot be resumed, so it is dropped from the
            // store.
            DownloadCoreBean dbBean = dao.get(url);
            if (dbBean == null) {
                store.remove(url);
                continue;
            }

            // Downloaded bytes without the temporary file <dir>/<fileName>.itmp mean resume has
            // nothing to append to, so the row and the record are both deleted. A row with zero
            // bytes is kept and can start again.
            if (dbBean.getDownloadSize() > 0) {
                String locFilePath = ApkStorage.getDir().getPath() + "/" + bean.getFileName() + ".itmp";
                File file = new File(locFilePath);
                if (!file.exists()) {
                    dao.delete(url);
                    store.remove(url);
                }
            }
        }
    };

    /**
     * 校验下载之后文件
     */
    private boolean isDownloadComplete(DownloadCoreBean bean) {
        // Completion means percent at least 100, a non-empty name and path, and an existing file;
        // file size is not compared.
        if(bean == null || bean.getFinishedPercent() < 100 ||
                TextUtils.isEmpty(bean.getFileName()) || TextUtils.isEmpty(bean.getFinishedFilePath())) {
            return false;
        }
        File file = new File(bean.getFinishedFilePath());
        if(!file.exists()) {
            return false;
        }
        return true;
    }
}
