package unnamed;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * App-wide logging. Debug output goes to logcat only while {@link #DEBUG} is on, which
 * {@link #init(Application)} sets from the app's debuggable flag; warnings and errors always go out.
 */
public class LogUtil {

    public static boolean DEBUG = false;
    public static boolean isDebug = false;
    /** Set once the closing log has been written, so it is written only once. */
    public static boolean closingLogWritten = false;

    public static void init(Application app) {
        boolean debuggable = app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        DEBUG = debuggable;
        isDebug = debuggable;
    }

    private static String tag(Object tag) {
        if (tag == null) return "LogUtil";
        if (tag instanceof String) return (String) tag;
        return tag.getClass().getSimpleName();
    }

    public static void d(Object tag, Object msg) {
        if (DEBUG) Log.d(tag(tag), String.valueOf(msg));
    }

    public static void debug(Object tag, Object msg) {
        d(tag, msg);
    }

    public static void log(Object tag, Object msg) {
        d(tag, msg);
    }

    public static void debugWith(Object tag, Object msg) {
        d(tag, msg);
    }

    public static void logFor(Object tag, Object msg) {
        d(tag, msg);
    }

    public static void i(Object tag, Object msg) {
        if (DEBUG) Log.i(tag(tag), String.valueOf(msg));
    }

    public static void info(Object tag, Object msg) {
        i(tag, msg);
    }

    public static void warn(Object tag, Object msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, Object msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, Object msg, Throwable t) {
        Log.e(tag(tag), String.valueOf(msg), t);
    }

    public static void error(Object tag, Object msg) {
        e(tag, msg);
    }

    public static void error(Object tag, Object msg, Throwable t) {
        e(tag, msg, t);
    }
}
