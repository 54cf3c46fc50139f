package unnamed;

import android.content.Context;

/** The crash handler of debug builds: every thread's crash is written by {@link CrashLogger}, then handled as before. */
public class CrashReporter {

    private static final CrashReporter instance = new CrashReporter();
    private boolean installed;

    public static CrashReporter getInstance() {
        return instance;
    }

    public synchronized void install(Context context) {
        if (installed) return;
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            CrashLogger.writeCrash(t, e);
            if (previous != null) previous.uncaughtException(t, e);
        });
    }
}
