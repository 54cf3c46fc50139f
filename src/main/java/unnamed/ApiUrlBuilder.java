/*
 * Builds request URLs by appending a query string of client parameters and then rewriting the host
 * through ApiConfig.server. The parameters are read into static fields by a(Context). Those fields
 * start empty, so URLs built before a(Context) or refresh carry empty gv, uid and screen values;
 * buildChannelUrl fills the fields itself when the version is still empty. The build variants
 * differ only in which parameter set they append, base or common.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the server URLs: adds the client's common parameters (version, os, product id, device id,
 * screen) and passes the result through {@link ApiConfig#server(String)}.
 */
public class ApiUrlBuilder {

    static final String API_HOST = "https://api.news.example";
    private static final String CHANNEL_URL = API_HOST + "/ClientNews?id=";
    private static final String PRODUCT_ID = "newsapp";

    /**
     * Volatile, so values set by a refresh on one thread are seen by builders on other threads.
     */
    private static volatile String version = "";
    private static volatile String deviceId = "";
    private static volatile String screen = "";

    /** Reads the client's version, device id and screen size from the context. */
    public static void a(Context context) {
        if (context == null) {
            return;
        }
        // Prefers the application context when there is one.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        version = getVersion(app);
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The Android ID, which is sent as the uid parameter; empty when the system returns none.
        deviceId = id == null ? "" : id;
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        screen = dm.widthPixels + "x" + dm.heightPixels;
    }

    public static void refresh(Context context) {
        a(context);
    }

    public static void updateCommonParams(Context context) {
        a(context);
    }

    /** The URL with the common parameters appended (no host change). */
    public static String a(String url) {
        return join(url, commonParams());
    }

    public static String build(String url) {
        return ApiConfig.server(join(url, commonParams()));
    }

    public static String buildUrl(String url) {
        return ApiConfig.server(join(url, commonParams()));
    }

    public static String appendCommonParams(String url) {
        return ApiConfig.server(join(url, commonParams()));
    }

    public static String appendParams(String url) {
        return ApiConfig.server(join(url, commonParams()));
    }

    /** The URL with only version, os and product id. */
    public static String buildSimpleUrl(String url) {
        return ApiConfig.server(join(url, baseParams()));
    }

    public static String appendBaseParams(String url) {
        return ApiConfig.server(join(url, baseParams()));
    }

    /** The first page of a channel's feed. */
    public static String buildChannelUrl(Context context, String channelId) {
        // An empty version is taken to mean that the fields were never filled.
        if (version.isEmpty()) {
            a(context);
        }
        return buildUrl(CHANNEL_URL + encode(channelId));
    }

    public static String getNetLogReportParams() {
        return commonParams();
    }

    public static String getMachineInfo(Context context) {
        // The context is not used; screen comes from the last a(Context) call and is empty before
        // it.
        return Build.MANUFACTURER + "," + Build.MODEL + ",android " + Build.VERSION.RELEASE + "," + screen;
    }

    public static String getVersion(Context context) {
        if (context == null) {
            return version;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            // Falls back to the stored version when the package lookup fails.
            return version;
        }
    }

    public static String getVersionName(Context context) {
        return getVersion(context);
    }

    public static String getOs() {
        return "android_" + Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getProId() {
        return PRODUCT_ID;
    }

    public static String getProductId() {
        return PRODUCT_ID;
    }

    private static String baseParams() {
        return "gv=" + encode(version) + "&os=" + encode(getOs()) + "&proid=" + PRODUCT_ID;
    }

    /**
     * E.g. version v, SDK level 30, device id d and a 1080x1920 screen give
     * gv=v&os=android_30&proid=newsapp&uid=d&df=androidphone&screen=1080x1920.
     */
    private static String commonParams() {
        return baseParams() + "&uid=" + encode(deviceId) + "&df=androidphone&screen=" + encode(screen);
    }

    /** url + "?" or "&" + params; an empty url gives "?" + params. */
    static String join(String url, String params) {
        if (url == null) {
            url = "";
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        // A URL already ending in ? or & takes the params directly, so no empty pair is added.
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + params;
        }
        // E.g. "/list?id=3" with "gv=v" gives "/list?id=3&gv=v", and "/list" gives "/list?gv=v".
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    static String encode(String value) {
        try {
            // A null value is sent as an empty string.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
