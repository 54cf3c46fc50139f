package unnamed;

import android.content.Context;

/**
 * Decides whether the crash-reporting and hot-patch SDK starts. That SDK is not part of this build, so neither
 * starts and the app's own crash handling ({@link CrashReporter}, {@link CrashLogger}) is used.
 */
public class BuglyInitHelper {

    /** Whether the crash SDK was started. */
    public static boolean a() {
        return false;
    }

    /** Whether the hot-patch loader (and with it MultiDex) is installed for this base context. */
    public static boolean a(Context base) {
        return false;
    }
}
