/*
 * Reads and writes app settings in one SharedPreferences file named after the package. The generic
 * getters and setters take a key and a Context; the named helpers use fixed keys and the
 * application context from AppInitUtil. Every write goes through an Editor ending in apply(), so
 * the in-memory value changes at once and the disk write happens later. The push tag classes in
 * this package also write into this file through prefs(Context). Several methods are plain aliases
 * of put or putString.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 * App settings kept in the app's default SharedPreferences file. The typed getters fall back to
 * their default when the key is missing; put/putValue store a value by its own type.
 */
public class PreferenceUtil {

    /**
     * This key and KEY_DELAY_END are the same string, so reads and writes under either name share
     * one entry; the same holds for the seconds key and KEY_DELAY_END_TIME.
     */
    public static final String KEY_DELAY_END_ENABLED = "delay_end_statistic";
    /** The same switch, under the name the configuration code writes it with. */
    public static final String KEY_DELAY_END = KEY_DELAY_END_ENABLED;
    public static final String KEY_DELAY_END_SECONDS = "delay_end_statistic_seconds";
    /** The same delay, under the name the configuration code writes it with. */
    public static final String KEY_DELAY_END_TIME = KEY_DELAY_END_SECONDS;

    /**
     * Only the key strings are fixed here; the value type is chosen by whatever put call writes
     * them.
     */
    public static final String REPORT_ERROR_LOG = "report_error_log";
    public static final String REPORT_CRASH_LOG = "report_crash_log";
    public static final String SLOW_REQUEST_UID_LIST = "slow_request_uid_list";
    public static final String TIMEOUT_REQUEST_TIME = "timeout_request_time";
    public static final String SLOW_REQUEST_SAMPLING = "slow_request_sampling";

    /**
     * Keys of the fixed-key helpers below. Each helper writes its key with one value type, and the
     * key must be read back with the getter of that type.
     */
    private static final String KEY_NIGHT_MODE = "mode_night";
    private static final String KEY_NIGHT_FOLLOW_SYSTEM = "mode_night_follow_system";
    private static final String KEY_PUSH_DIALOG_TIME = "push_dialog_time";
    private static final String KEY_PUSH_DIALOG_COUNT = "push_dialog_count";
    private static final String KEY_PUSH_CHECK_TIME = "push_check_time";
    private static final String KEY_LOCAL_APP_VERSION = "local_app_version";
    private static final String KEY_VERSION_OPEN_COUNT = "version_open_count";
    private static final String KEY_SHOW_EDITOR_CLICK_SCREEN = "show_editor_click_screen";
    private static final String KEY_SETTING_REMIND = "setting_remind";
    private static final String KEY_SETTING_REMIND_VERSIONS = "setting_remind_versions";
    private static final String KEY_VIDEO_PRELOAD = "video_preload_switch";
    private static final String KEY_VIDEO_PRELOAD_LENGTH = "video_preload_length";
    private static final String KEY_HOT_SEARCH_NOTIFICATION = "hot_search_notification";
    private static final String KEY_SIGN_NOTIFICATION = "sign_notification";
    private static final String KEY_REPLY_PUSH = "reply_push_enabled";
    private static final String KEY_FANS_PUSH = "fans_push_enabled";
    private static final String KEY_PUSH_SETTING = "push_setting_enabled";
    private static final String KEY_FIRST_PUSH_REGISTERED = "first_push_registered";
    private static final String KEY_NORMAL_ITEM_TEXT_WIDTH = "normal_item_text_width";
    /**
     * Follow times are stored under this prefix plus an id, and resetDaily removes every key that
     * starts with DAILY_PREFIX.
     */
    private static final String KEY_FOLLOW_TIME_PREFIX = "follow_time_";
    private static final String DAILY_PREFIX = "daily_";

    /**
     * A null context falls back to the application from AppInitUtil. The name packageName +
     * "_preferences" with MODE_PRIVATE is the file Android uses as the default preferences, so
     * PreferenceManager-based code sees the same values. It is package-private because
     * PushTagStore and PushTagManager keep their tag set through it.
     */
    static SharedPreferences prefs(Context context) {
        if (context == null) context = AppInitUtil.app();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Lets the fixed-key helpers work without a caller's context.
     */
    private static SharedPreferences prefs() {
        return prefs(null);
    }

    // ---- typed access ----

    public static boolean getBoolean(Context context, String key, boolean def) {
        // A key stored with another type makes the getter throw ClassCastException instead of
        // returning def.
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Alias of putString, with the same file and the same apply() timing, as is save below.
     */
    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void save(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String key, float def) {
        return prefs(context).getFloat(key, def);
    }

    /**
     * Removing a missing key changes nothing; afterwards every getter returns its default.
     */
    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** Stores a Boolean, Integer, Long, Float or String under its own type; other values as text, null removes. */
    public static void put(Context context, String key, Object value) {
        // One editor per call, so exactly one put or remove is applied.
        SharedPreferences.Editor editor = prefs(context).edit();
        // A null value deletes the key, so a later get returns its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString text and must be read back with getString.
            // For example, a Double 1.5 becomes "1.5".
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Alias of put, as is saveValue.
     */
    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void saveValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    /** Reads a value of the default's type; the default is returned when the key is missing. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T def) {
        SharedPreferences sp = prefs(context);
        // Checking contains first means a missing key returns def itself, even a null def, without
        // calling any typed getter.
        if (!sp.contains(key)) return def;
        // The default's runtime type picks the getter; PrivacyHelper passing false reads through
        // getBoolean. The stored value must have that same type.
        if (def instanceof Boolean) return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) def));
        if (def instanceof Integer) return (T) Integer.valueOf(sp.getInt(key, (Integer) def));
        if (def instanceof Long) return (T) Long.valueOf(sp.getLong(key, (Long) def));
        if (def instanceof Float) return (T) Float.valueOf(sp.getFloat(key, (Float) def));
        // A String or null default reads the raw stored object from getAll and casts it unchecked.
        // A mismatched stored type therefore fails at the caller's assignment, not here.
        Map<String, ?> all = sp.getAll();
        Object value = all.get(key);
        return value == null ? def : (T) value;
    }

    /** Loads the preferences file ahead of use, so that later reads do not wait for the disk. */
    public static void preload(Context context) {
        // getAll waits until the file is loaded; the result is discarded because only that wait is
        // needed.
        prefs(context).getAll();
    }

    // ---- night mode ----

    public static boolean isNightMode() {
        // A missing key reads as day mode.
        return prefs().getBoolean(KEY_NIGHT_MODE, false);
    }

    public static void setNightMode(boolean night) {
        prefs().edit().putBoolean(KEY_NIGHT_MODE, night).apply();
    }

    /** Whether night mode follows the system; kept as text, so an unset value reads as empty. */
    public static void setAutoNightMode(boolean followSystem) {
        // Stored as the text "true" or "false", not a boolean, so it must be read with getString
        // as isAutoNightMode does; getBoolean on this key would throw.
        prefs().edit().putString(KEY_NIGHT_FOLLOW_SYSTEM, String.valueOf(followSystem)).apply();
    }

    public static boolean isAutoNightMode() {
        // A missing key gives "false", and any text other than "true" (ignoring case) parses to
        // false.
        return Boolean.parseBoolean(prefs().getString(KEY_NIGHT_FOLLOW_SYSTEM, "false"));
    }

    // ---- video preload ----

    public static void setVideoPreload(boolean open, int cacheLength) {
        // Both values go into one editor and one apply, so they are committed together.
        prefs().edit().putBoolean(KEY_VIDEO_PRELOAD, open).putInt(KEY_VIDEO_PRELOAD_LENGTH, cacheLength).apply();
    }

    /** Whether video preloading is on. */
    public static boolean isVideoPreloadOpen() {
        return prefs().getBoolean(KEY_VIDEO_PRELOAD, false);
    }

    /** How much of a video is preloaded, in ms. */
    public static int getVideoPreloadLength() {
        // 0 when no length has been stored.
        return prefs().getInt(KEY_VIDEO_PRELOAD_LENGTH, 0);
    }

    // ---- push prompts and switches ----

    public static long getPushDialogTime() {
        // 0 means no time was ever stored; the same holds for the push check time.
        return prefs().getLong(KEY_PUSH_DIALOG_TIME, 0L);
    }

    public static void setPushDialogTime(long time) {
        prefs().edit().putLong(KEY_PUSH_DIALOG_TIME, time).apply();
    }

    public static int getPushDialogCount() {
        // 0 when no count has been stored.
        return prefs().getInt(KEY_PUSH_DIALOG_COUNT, 0);
    }

    public static void setPushDialogCount(int count) {
        prefs().edit().putInt(KEY_PUSH_DIALOG_COUNT, count).apply();
    }

    public static long getPushCheckTime() {
        return prefs().getLong(KEY_PUSH_CHECK_TIME, 0L);
    }

    public static void setPushCheckTime(long time) {
        prefs().edit().putLong(KEY_PUSH_CHECK_TIME, time).apply();
    }

    public static void setReplyPushEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_REPLY_PUSH, enabled).apply();
    }

    public static void setFansPushEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_FANS_PUSH, enabled).apply();
    }

    public static boolean isPushEnabledSetting() {
        // Defaults to true: push counts as enabled until false is stored under this key.
        return prefs().getBoolean(KEY_PUSH_SETTING, true);
    }

    public static boolean isFirstPushRegistered() {
        return prefs().getBoolean(KEY_FIRST_PUSH_REGISTERED, false);
    }

    public static boolean isHotSearchNotificationOn() {
        // Also true when the key is missing.
        return prefs().getBoolean(KEY_HOT_SEARCH_NOTIFICATION, true);
    }

    public static void setHotSearchNotificationOn(boolean on) {
        prefs().edit().putBoolean(KEY_HOT_SEARCH_NOTIFICATION, on).apply();
    }

    public static boolean isSignNotificationEnabled(Context context) {
        // Unlike its neighbours it takes the caller's context; a null context still falls back to
        // the application.
        return prefs(context).getBoolean(KEY_SIGN_NOTIFICATION, true);
    }

    // ---- versions and one-off settings ----

    public static String getLocalAppVersion() {
        // Empty string when no version has been stored.
        return prefs().getString(KEY_LOCAL_APP_VERSION, "");
    }

    public static void setLocalAppVersion(String version) {
        prefs().edit().putString(KEY_LOCAL_APP_VERSION, version).apply();
    }

    public static void setVersionOpenCount(int count) {
        prefs().edit().putInt(KEY_VERSION_OPEN_COUNT, count).apply();
    }

    public static void setShowEditorClickScreen(Context context, String value) {
        putString(context, KEY_SHOW_EDITOR_CLICK_SCREEN, value);
    }

    /** The app versions, comma separated, for which the settings reminder was already stored. */
    public static String getSettingRemindVersions() {
        return prefs().getString(KEY_SETTING_REMIND_VERSIONS, "");
    }

    /** Stores the settings reminder and records the current app version as reminded. */
    public static void setSettingRemind(String remind) {
        // Appends without checking for duplicates. With "7.1" stored and appVersion "7.2" the list
        // becomes "7.1,7.2", with nothing stored it is just "7.2", and a second call adds "7.2"
        // again. A null appVersion is appended as an empty entry.
        String versions = getSettingRemindVersions();
        String version = AppConfig.appVersion == null ? "" : AppConfig.appVersion;
        // The reminder text and the version list go into one editor, so they change together.
        prefs().edit().putString(KEY_SETTING_REMIND, remind)
                .putString(KEY_SETTING_REMIND_VERSIONS, TextUtils.isEmpty(versions) ? version : versions + "," + version)
                .apply();
    }

    /** Clears the values kept for one day (keys starting with "daily_"). */
    public static void resetDaily(Context context) {
        SharedPreferences sp = prefs(context);
        SharedPreferences.Editor editor = sp.edit();
        // Removals are queued on the editor while the map from getAll is iterated, not taken out
        // of that map. A single apply then commits them all, and with no daily_ keys it changes
        // nothing.
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(DAILY_PREFIX)) editor.remove(key);
        }
        editor.apply();
    }

    public static void saveFollowTime(Context context, String id, long time) {
        // The key is the prefix plus the id, so id "42" gives "follow_time_42"; string
        // concatenation turns a null id into "follow_time_null".
        putLong(context, KEY_FOLLOW_TIME_PREFIX + id, time);
    }

    public static void saveNormalItemTextWidth(String value) {
        // Kept as text, not a number; getNormalItemTextWidth returns "" when it is unset.
        prefs().edit().putString(KEY_NORMAL_ITEM_TEXT_WIDTH, value).apply();
    }

    public static String getNormalItemTextWidth() {
        return prefs().getString(KEY_NORMAL_ITEM_TEXT_WIDTH, "");
    }
}
