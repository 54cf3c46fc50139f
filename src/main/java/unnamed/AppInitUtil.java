package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import okhttp3.RequestBody;

/** App and device facts used while the app starts and when requests are built. */
public class AppInitUtil {

    private static volatile Context appContext;
    private static String deviceId;

    /**
     * The application context, found through the running app (looked up each time, so a new
     * application object, as each test gets one, is never answered with an old one).
     */
    static Context app() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> thread = Class.forName("android.app.ActivityThread");
            Object app = thread.getMethod("currentApplication").invoke(null);
            if (app instanceof Application) appContext = (Application) app;
        } catch (Exception ignored) {
            // not running inside an app
        }
        return appContext;
    }

    public static void ensureInit() {
        app();
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) context = app();
        if (context == null) return null;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version name, e.g. "4.1.2". */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersion() {
        return getVersionName(app());
    }

    public static String getSoftwareVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersionTag(Context context) {
        return getVersionName(context);
    }

    /** The device id used as uid: the Android id, or a random id kept in preferences. */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId != null) return deviceId;
        if (context == null) context = app();
        if (context == null) return "";
        String id = getAnid(context);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = PreferenceUtil.prefs(context);
            id = sp.getString("device_uuid", null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_uuid", id).apply();
            }
        }
        deviceId = id;
        return id;
    }

    public static String getAnid(Context context) {
        if (context == null) context = app();
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The current local time, as written into log lines. */
    public static String getLogTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** URL-encodes a value (UTF-8) for use as a request parameter. */
    public static String urlEncode(String value) {
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        if (context == null) context = app();
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Whether the app's notification channel is on (always, before Android 8, which has no channels). */
    public static boolean isChannelEnabled(Context context, com.tortemex.news2.NotificationInfo.NotifyChannel channel) {
        if (android.os.Build.VERSION.SDK_INT < 26) return true;
        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.NotificationChannel c = nm == null ? null : nm.getNotificationChannel(channel.getId());
        return c == null || c.getImportance() != android.app.NotificationManager.IMPORTANCE_NONE;
    }

    public static boolean isSysPushOn(Context context) {
        return isNotificationEnabled(context);
    }

    public static boolean isIntentAvailable(Intent intent) {
        Context context = app();
        return intent != null && context != null
                && !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static String getUserAgent() {
        return "newsreader/" + getVersion() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The device type sent with comments: the device model. */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /** The saved longitude. */
    public static String getLongitude() {
        return PreferenceUtil.getString(app(), "ifeng_longitude", "");
    }

    /** The saved latitude. */
    public static String getLatitude() {
        return PreferenceUtil.getString(app(), "ifeng_latitude", "");
    }

    /** The saved location: province and city. */
    public static String getLocationName() {
        Context context = app();
        return PreferenceUtil.getString(context, "ifeng_province", "") + PreferenceUtil.getString(context, "ifeng_city", "");
    }

    /** The URL of the client configuration request. */
    public static String getClientConfigUrl() {
        return AppConfig.CLIENT_CONFIG_URL + "?uid=" + urlEncode(getDeviceId(app())) + "&gv=" + urlEncode(getVersion());
    }

    /** Keeps the crash limits the client configuration sends. */
    public static void saveCrashLimits(Context context, int crashNum, int crashTimeSecs) {
        PreferenceUtil.prefs(context).edit().putInt("crash_num", crashNum).putInt("crash_time_secs", crashTimeSecs).apply();
    }

    /** An empty request body, for POST requests that carry all their data in the URL. */
    public static RequestBody emptyBody() {
        return RequestBody.create(null, new byte[0]);
    }

    /** Counts from 10000 up are shown in 万 and from 100000000 up in 亿, with one decimal. */
    public static String formatCount(long count) {
        if (count < 10000) return String.valueOf(count);
        if (count < 100000000L) return oneDecimal(count / 1000L) + "万";
        return oneDecimal(count / 10000000L) + "亿";
    }

    private static String oneDecimal(long tenths) {
        return tenths % 10 == 0 ? String.valueOf(tenths / 10) : tenths / 10 + "." + tenths % 10;
    }

    public static String formatCount(String count) {
        return formatNumber(count);
    }

    /** A numeric text formatted as {@link #formatCount(long)}; other text comes back unchanged. */
    public static String formatNumber(String count) {
        if (TextUtils.isEmpty(count)) return "";
        try {
            return formatCount(Long.parseLong(count.trim()));
        } catch (NumberFormatException e) {
            return count;
        }
    }

    // ---- the main screen's device and configuration helpers ----

    /** The app's label, e.g. "News". */
    public static String getAppName(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** The mobile country code of the network operator ("" without one). */
    public static String getMcc(Context context) {
        String operator = networkOperator(context);
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /** The mobile network code of the network operator ("" without one). */
    public static String getMnc(Context context) {
        String operator = networkOperator(context);
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    private static String networkOperator(Context context) {
        try {
            android.telephony.TelephonyManager tm =
                    (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getNetworkOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    /** The signed-in user's id, else the device id. */
    public static String getUserId(Context context) {
        String uid = UserSession.getInstance().get("uid");
        return TextUtils.isEmpty(uid) ? getDeviceId(context) : uid;
    }

    /** Makes the device values (version, id, screen) ready for the URLs built later. */
    public static void initDeviceInfo(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            getDeviceId(context);
            ApiUrlBuilder.updateCommonParams(context);
        }
    }

    /** Whether the notification channel exists and is not silenced (always true before Android 8). */
    public static boolean isNotifyChannelEnabled(Context context, com.tortemex.news2.NotificationInfo.NotifyChannel channel) {
        if (Build.VERSION.SDK_INT < 26 || context == null || channel == null) {
            return true;
        }
        android.app.NotificationManager manager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.NotificationChannel c = manager == null ? null : manager.getNotificationChannel(channel.getId());
        return c == null || c.getImportance() != android.app.NotificationManager.IMPORTANCE_NONE;
    }

    /** The client configuration URL with the common params and an optional extra query part. */
    public static String buildConfigUrl(String param) {
        String url = ApiUrlBuilder.buildUrl(AppConfig.CLIENT_CONFIG_URL);
        return TextUtils.isEmpty(param) ? url : url + param;
    }

    /** The URL that recommends a province for a local channel. */
    public static String getProvinceUrl(com.tortemex.news2.bean.Channel channel) {
        return ApiUrlBuilder.buildUrl(AppConfig.SERVER + "/province?id=" + (channel == null ? "" : channel.getId()));
    }

    /** The video autoplay settings of the client configuration. */
    public static void applyConfig(com.tortemex.news2.bean.ConfigurationInfo info) {
        if (info == null) {
            return;
        }
        AppConfig.autoPlayRepeatCount = info.getAutoPlayRepeatCount();
        AppConfig.autoPlayLength = info.getAutoPlayLength();
        if (info.getAutoPlaySwitch() != null) {
            AppConfig.autoPlaySwitch = info.getAutoPlaySwitch();
        }
        if (info.getAutoPlayNetwork() != null) {
            AppConfig.autoPlayNetwork = info.getAutoPlayNetwork();
        }
    }
}
