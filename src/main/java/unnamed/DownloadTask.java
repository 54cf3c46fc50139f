package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tortemex.news2.bean.download.DownloadCoreBean;
import com.tortemex.news2.util.download.core.constant.DownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * One download, run on the download pool: the file grows as "NAME.itmp" in the save folder (a later run goes
 * on from its length with a Range request) and gets its name when complete. The listeners (each set one is
 * added; a replaced one is the only one), and for a notified download the download notification, hear of the
 * start, progress, pause, error and completion on the main thread; the record in {@link DownloadCoreDao} follows the progress.
 */
public class DownloadTask implements Runnable {

    private final int type;
    private final String url;
    private final String fileName;
    private final String saveDir;
    private final int networkType;
    private final BufferPool bufferPool;
    private final boolean notify;
    private final DownloadCoreDao dao = new DownloadCoreDao();
    private DownloadCoreBean bean;
    private final java.util.Set<DownloadListener> listeners = new java.util.concurrent.CopyOnWriteArraySet<>();
    private volatile DownloadStatus status = DownloadStatus.DOWNLOAD_STATUS_WAITTING;
    private volatile boolean stopRequested;
    /** Counts the preparations: a run that an older preparation started stops when a newer one is made. */
    private volatile int generation;
    private volatile int progress;
    private volatile File file;

    public DownloadTask(int type, String url, String fileName, String saveDir, int networkType, BufferPool bufferPool,
                        boolean notify, DownloadCoreBean bean) {
        this.type = type;
        this.url = url;
        this.fileName = fileName;
        this.saveDir = saveDir;
        this.networkType = networkType;
        this.bufferPool = bufferPool;
        this.notify = notify;
        this.bean = bean;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    /** The downloaded file, null until the download completed. */
    public File getFile() {
        return file;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setListener(DownloadListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void replaceListener(DownloadListener listener) {
        listeners.clear();
        setListener(listener);
    }

    /** Makes the task ready to be scheduled again. */
    public void prepare() {
        stopRequested = false;
        generation++;
        status = DownloadStatus.DOWNLOAD_STATUS_WAITTING;
    }

    public void pause() {
        stopRequested = true;
        status = DownloadStatus.DOWNLOAD_STATUS_PAUSE;
    }

    public void cancel() {
        stopRequested = true;
        status = DownloadStatus.DOWNLOAD_STATUS_CANCEL;
    }

    /** Stops a running download and starts it again (after a change of network). */
    public void restart() {
        pause();
        prepare();
        new Thread(this, "download-restart").start();
    }

    public boolean isFinished() {
        return status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED || status == DownloadStatus.DOWNLOAD_STATUS_CANCEL;
    }

    private File folder() {
        if (!TextUtils.isEmpty(saveDir)) return new File(saveDir);
        Context context = AppInitUtil.app();
        File base = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        return new File(base, "download");
    }

    @Override
    public synchronized void run() {
        final int gen = generation;
        if (stopRequested) return;
        status = DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING;
        File dir = folder();
        dir.mkdirs();
        File tmp = new File(dir, fileName + ".itmp");
        long done = tmp.length();
        long total = 0;
        each(l -> l.onDownloadStart(url, fileName));
        byte[] buffer = bufferPool.get();
        Request request = new Request.Builder().url(url).header("Range", "bytes=" + done + "-").build();
        try (Response response = DownloadManager2.getInstance().getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) throw new java.io.IOException("HTTP " + response.code());
            boolean partial = response.code() == 206;
            if (!partial) done = 0;
            total = done + response.body().contentLength();
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(tmp, partial)) {
                int n;
                while (!stopRequested && gen == generation && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    report(done, total);
                }
            }
            if (stopRequested || gen != generation) {
                save(done, total, null);
                if (status == DownloadStatus.DOWNLOAD_STATUS_PAUSE) each(l -> l.onDownloadPause(url));
                return;
            }
            File file = new File(dir, fileName);
            if (!tmp.renameTo(file)) throw new java.io.IOException("cannot rename " + tmp);
            this.file = file;
            progress = 100;
            status = DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
            save(done, done, file.getAbsolutePath());
            final long length = done;
            each(l -> l.onDownloadComplete(url, fileName, file.getAbsolutePath(), length));
        } catch (Exception e) {
            status = DownloadStatus.DOWNLOAD_STATUS_ERROR;
            final long d = done, t = total;
            save(d, t, null);
            each(l -> l.onDownloadError(url, fileName, d, t, progress));
        } finally {
            bufferPool.put(buffer);
        }
    }

    private long lastReport;

    private void report(long done, long total) {
        int percent = total > 0 ? (int) (done * 100 / total) : 0;
        long now = System.currentTimeMillis();
        if (percent != progress || now - lastReport > 500) {
            progress = percent;
            lastReport = now;
            each(l -> l.onDownloadProgress(url, fileName, done, total, percent));
        }
    }

    private void save(long done, long total, String finalPath) {
        DownloadCoreBean record = dao.query(url);
        if (record == null) record = bean != null ? bean : new DownloadCoreBean(type, url, fileName);
        record.setProgress(done, total, finalPath);
        dao.update(record);
        bean = record;
    }

    private interface Call {
        void on(DownloadListener listener);
    }

    /** Tells the listeners on the main thread, in the order of the events, after what the main thread is doing. */
    private void each(Call call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DownloadListener l : listeners) call.on(l);
            if (notify && !listeners.contains(DownloadNotification.getInstance())) call.on(DownloadNotification.getInstance());
        });
    }
}
