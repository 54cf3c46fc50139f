package unnamed;

/** Debug log lines, written only while debugging is on ({@link AppConfig#debugEnabled}). */
public class DebugLog {

    public static boolean enabled = AppConfig.debugEnabled;

    public static void log(Object tag, String msg) {
        if (enabled || AppConfig.debugEnabled) {
            LogUtil.d(tag instanceof String ? tag : tag.getClass().getSimpleName(), msg);
        }
    }
}
