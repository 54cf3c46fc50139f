package unnamed;

/**
 * <p>描述：下载监听接口，作为各个监听者的状态传递接口.</p>
 */
public interface DownloadListener {
    /*开始下载，给出前置提示，例如显示进度条*/
    void onDownloadStart(String filePath, String fileName);
    /*下载进度变化*/
    void onDownloadProgress(String fileUrl, String fileName, long currentLength,long totalLength, int percent);

    /*下载任务完成*/
    void onDownloadComplete(String fileUrl, String fileName, String filePath, long fileMaxLeng);

    /*下载暂停*/
    void onDownloadPause(String url);

    /*下载失败*/
    void onDownloadError(String fileUrl, String fileName, long downloadedSize, long totalSize, int percent);

    /*下载重试*/
    void onDownloadRetry(String fileUrl, String fileName, long downloadedSize, long totalSize, int percent);
}
