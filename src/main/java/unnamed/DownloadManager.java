package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.news2.download.DownloadInfo;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The audio and video downloads: {@link #loadRecords()} reads their records ({@code downloads.json} in the files
 * folder) when the app starts, {@link #clearRecords()} forgets them when it exits, and players ask for the record of
 * a URL to play the saved file instead.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();
    private final Map<String, DownloadInfo> infos = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void loadRecords() {
        Context context = AppInitUtil.app();
        File file = context == null ? null : new File(context.getFilesDir(), "downloads.json");
        if (file == null || !file.isFile()) return;
        try (Reader in = new FileReader(file)) {
            List<DownloadInfo> list = new Gson().fromJson(in, new TypeToken<List<DownloadInfo>>() { }.getType());
            if (list == null) return;
            for (DownloadInfo info : list) {
                if (info.getUrl() != null) infos.put(info.getUrl(), info);
            }
        } catch (Exception e) {
            LogUtil.e("DownloadManager", "cannot read downloads", e);
        }
    }

    public void clearRecords() {
        infos.clear();
    }

    /** The record of a URL, or null when it was never downloaded. */
    public DownloadInfo getDownloadInfo(String url) {
        return url == null ? null : infos.get(url);
    }
}
