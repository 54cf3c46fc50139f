package unnamed;

import android.app.Application;
import android.os.SystemClock;

/**
 * Times the app's start: {@link #onCreateStart(Application)} when onCreate begins, {@link #onStartFinished()} when the main process
 * has finished its synchronous start. It also listens to {@link NetworkMonitor} (the default no-op callbacks).
 */
public class AppResumeTracker implements NetworkChangeListener {

    private static final AppResumeTracker instance = new AppResumeTracker();

    private long createdAt;
    private long startDuration = -1;

    public static AppResumeTracker getInstance() {
        return instance;
    }

    public void onCreateStart(Application application) {
        createdAt = SystemClock.elapsedRealtime();
    }

    public void onStartFinished() {
        startDuration = SystemClock.elapsedRealtime() - createdAt;
        LogUtil.d("AppResumeTracker", "start took " + startDuration + "ms");
    }
}
