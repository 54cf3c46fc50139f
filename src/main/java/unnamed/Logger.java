/*
 * Writes debug and error messages either to RemoteLogger or to android.util.Log, choosing by
 * AppConfig.useRemoteLog, and only when logging was enabled at class load.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    private static String tag = "Ifeng";
    /**
     * Evaluated once when the class loads, so later changes to the log property neither enable nor
     * disable logging.
     */
    private static boolean enabled = Log.isLoggable(tag, Log.VERBOSE);
    private static LogConfig config = new LogConfig();

    public static void debug(String tag, String msg) {
        if (enabled) {
            if (AppConfig.useRemoteLog) {
                RemoteLogger.d(tag, msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            if (AppConfig.useRemoteLog) {
                RemoteLogger.e(tag, msg);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    static {
        Log.d(tag, "LOGGER DEBUG = " + enabled);
        config.configure(tag, Log.WARN);
    }

}
