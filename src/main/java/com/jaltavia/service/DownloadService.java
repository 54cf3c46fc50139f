package com.jaltavia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.HttpClientFactory;

/**
 * Downloads the URL of the intent that starts it into the intent's target path, and tells {@link DownloadReceiver}s
 * about it: a download broadcast at the start, progress broadcasts, and the result at the end. The broadcasts carry
 * the starting intent's extras, so a receiver can tell whose download it is. Subclasses hear the same steps through
 * {@link #onDownloadStart()} and {@link #onDownloadProgress(long, long, int)}.
 */
public class DownloadService extends Service {

    public static final String EXTRA_URL = "extra.com.qad.service.download_url";
    public static final String EXTRA_TARGET = "extra.com.qad.service.target_path";

    /** The intent the running download was started with. */
    protected Intent intent;

    /** The intent the download on the current thread was started with. */
    private final ThreadLocal<Intent> current = new ThreadLocal<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent start, int flags, final int startId) {
        this.intent = start;
        if (start == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                current.set(start);
                boolean success = download(start.getStringExtra(EXTRA_URL), start.getStringExtra(EXTRA_TARGET));
                sendBroadcast(broadcast("action.com.qad.service.download_done")
                        .putExtra("extra.com.qad.service.download_result", success));
                stopSelf(startId);
            }
        }, "DownloadService").start();
        return START_NOT_STICKY;
    }

    private Intent broadcast(String action) {
        Intent broadcast = new Intent(action).setPackage(getPackageName());
        Intent start = current.get();
        if (start.getExtras() != null) {
            broadcast.putExtras(start.getExtras());
        }
        return broadcast;
    }

    private boolean download(String url, String target) {
        if (url == null || target == null) {
            return false;
        }
        sendBroadcast(broadcast("action.com.qad.service.download"));
        onDownloadStart();
        File file = new File(target);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = HttpClientFactory.getInstance().getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            long total = body.contentLength();
            long done = 0;
            int published = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int process = total > 0 ? (int) (done * 100 / total) : 0;
                    if (process != published) {
                        published = process;
                        if (!onDownloadProgress(total, done, process)) {
                            return false;
                        }
                        sendBroadcast(broadcast("action.com.qad.service.publish_progress")
                                .putExtra("extra.com.qad.service.download_progress", process));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Called on the download thread when the download starts. */
    public void onDownloadStart() {
    }

    /**
     * Called on the download thread each time the percentage moves on. Returns whether the download goes on:
     * false stops it, and it ends as failed.
     */
    public boolean onDownloadProgress(long total, long downloaded, int process) {
        return true;
    }
}
