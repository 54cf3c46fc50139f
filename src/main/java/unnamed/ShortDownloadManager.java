package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Caches short videos on disk ahead of the pager, so that the next pages play from a local file.
 * A video is known by its cache key (the MD5 of its URL) and downloaded once, by a
 * {@link DownloadTask} as DownloadManager2 runs them.
 */
public class ShortDownloadManager {

    private static volatile ShortDownloadManager instance;

    private final Map<String, DownloadTask> taskMap = new HashMap<>();
    private final Map<String, String> urls = new HashMap<>();
    private final BufferPool bufferPool = new BufferPool(256 * 8);
    private ExecutorService executor;

    public static ShortDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ShortDownloadManager.class) {
                if (instance == null) {
                    instance = new ShortDownloadManager();
                }
            }
        }
        return instance;
    }

    /** The cache key of a video URL; the URL is kept for {@link #startDownload}. */
    public String getCacheKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String key;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            key = String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            key = String.valueOf(url.hashCode());
        }
        urls.put(key, url);
        return key;
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    /** Starts caching the video of {@code key}, once, while the network is up. */
    public void startDownload(String key) {
        String url = urls.get(key);
        if (url == null || taskMap.containsKey(key) || !NetworkUtil.isNetworkAvailable()) {
            return;
        }
        File dir = new File(IfengNewsApp.getInstance().getCacheDir(), "short_video");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        DownloadTask task = new DownloadTask(1, url, key + ".mp4", dir.getPath(),
                NetworkUtil.isMobile() ? 1 : 0, bufferPool, false, null);
        task.prepare();
        taskMap.put(key, task);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(task);
    }

    /** Caches the {@code count} videos after position {@code index}. */
    public void preload(int index, List<ChannelItemBean> items, int count) {
        if (items == null) {
            return;
        }
        for (int i = index + 1; i < items.size() && i <= index + count; i++) {
            VideoInfo info = VideoUtils.buildVideoInfo(items.get(i));
            if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                startDownload(getCacheKey(info.getUrl()));
            }
        }
    }

    /** Pauses every running download. */
    public void pause() {
        for (DownloadTask task : taskMap.values()) {
            if (task != null && !task.isFinished()) {
                task.pause();
            }
        }
    }

    /** Stops the downloads and forgets them; cached files stay on disk. */
    public void release() {
        pause();
        taskMap.clear();
        urls.clear();
    }
}
