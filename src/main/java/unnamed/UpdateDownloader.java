package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Downloads the new version that a push names by its update id (the full APK, through
 * {@link DownloadManager2}) and tells the listener how it went. The finished APK is kept in
 * {@link #downloadedApk}; the id is kept as the version being installed ({@link UpdateVersionUtil}).
 */
public class UpdateDownloader {

    static final String UPDATE_APK_URL = AppConfig.SERVER + "/api/update/apk?id=";

    /** The APK of the last finished update download, or null when none finished. */
    public static File downloadedApk;

    private final Context context;

    public UpdateDownloader(Context context) {
        this.context = context;
    }

    public void download(String updateId, final DownloadListener listener) {
        downloadedApk = null;
        PreferenceUtil.putString(context, UpdateVersionUtil.KEY_VERSION, updateId);
        DownloadManager2.getInstance().startDownload(1, UPDATE_APK_URL + updateId, updateId + ".apk",
                ApkStorage.getApkDir().getPath(), new DownloadListener() {
                    @Override
                    public void onDownloadStart(String filePath, String fileName) {
                        listener.onDownloadStart(filePath, fileName);
                    }

                    @Override
                    public void onDownloadProgress(String fileUrl, String fileName, long currentLength, long totalLength, int percent) {
                        listener.onDownloadProgress(fileUrl, fileName, currentLength, totalLength, percent);
                    }

                    @Override
                    public void onDownloadComplete(String fileUrl, String fileName, String filePath, long fileMaxLeng) {
                        downloadedApk = new File(filePath);
                        listener.onDownloadComplete(fileUrl, fileName, filePath, fileMaxLeng);
                    }

                    @Override
                    public void onDownloadPause(String url) {
                        listener.onDownloadPause(url);
                    }

                    @Override
                    public void onDownloadError(String fileUrl, String fileName, long downloadedSize, long totalSize, int percent) {
                        listener.onDownloadError(fileUrl, fileName, downloadedSize, totalSize, percent);
                    }

                    @Override
                    public void onDownloadRetry(String fileUrl, String fileName, long downloadedSize, long totalSize, int percent) {
                        listener.onDownloadRetry(fileUrl, fileName, downloadedSize, totalSize, percent);
                    }
                });
    }
}
