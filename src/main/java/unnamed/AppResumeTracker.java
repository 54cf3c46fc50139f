package unnamed;

import android.app.Application;
import android.os.SystemClock;

/**
 * Times the app's start: {@link #a(Application)} when onCreate begins, {@link #b()} when the main process
 * has finished its synchronous start. It also listens to {@link NetworkMonitor} (the default no-op callbacks).
 */
public class AppResumeTracker implements NetworkChangeListener {

    private static final AppResumeTracker instance = new AppResumeTracker();

    private long createdAt;
    private long startDuration = -1;

    public static AppResumeTracker a() {
        return instance;
    }

    public void a(Application application) {
        createdAt = SystemClock.elapsedRealtime();
    }

    public void b() {
        startDuration = SystemClock.elapsedRealtime() - createdAt;
        LogUtil.d("AppResumeTracker", "start took " + startDuration + "ms");
    }
}
