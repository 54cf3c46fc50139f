package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;

/** Screen sizes and traits, read from the display metrics and configuration. */
public class ScreenUtil {

    /** Screens at least this wide (dp) get the large-screen layouts. */
    private static final int LARGE_SCREEN_DP = 600;
    /** Screens narrower than this (dp) get the small-screen layouts. */
    private static final int SMALL_SCREEN_DP = 360;
    /** Screens whose height/width ratio is above this are wide (tall) screens. */
    private static final float WIDE_SCREEN_RATIO = 1.9f;

    private static String iua;

    private static DisplayMetrics metrics(Context context) {
        return DensityUtil.getDisplayMetrics(context != null ? context : AppInitUtil.app());
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        @SuppressLint({"DiscouragedApi", "InternalInsetResource"})
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return hasNavigationBar(context) ? systemDimen(context, "navigation_bar_height") : 0;
    }

    public static boolean hasNavigationBar(Context context) {
        if (context == null) context = AppInitUtil.app();
        return context != null && !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /** Only some Meizu phones have a Smart Bar; the framework reports it nowhere else. */
    public static boolean hasSmartBar(Activity activity) {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER) && hasNavigationBar(activity);
    }

    private static float smallestWidthDp() {
        DisplayMetrics dm = metrics(null);
        return Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
    }

    public static boolean isLargeScreen() {
        return smallestWidthDp() >= LARGE_SCREEN_DP;
    }

    public static boolean isTablet() {
        Context context = AppInitUtil.app();
        if (context == null) return isLargeScreen();
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSmallScreen(Context context) {
        DisplayMetrics dm = metrics(context);
        return Math.min(dm.widthPixels, dm.heightPixels) / dm.density < SMALL_SCREEN_DP;
    }

    /** A tall screen: the long side is more than 1.9 times the short side. */
    public static boolean isWideScreen() {
        DisplayMetrics dm = metrics(null);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && Math.max(dm.widthPixels, dm.heightPixels) / (float) shortSide > WIDE_SCREEN_RATIO;
    }

    /** Players and video cards are resized on large screens. */
    public static boolean needsAdaptation() {
        return isLargeScreen();
    }

    public static boolean needAdjustPlayer() {
        return isLargeScreen();
    }

    public static boolean isNotchScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    public static boolean isFullScreen(Activity activity) {
        return activity != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** The status bar is hidden in full-screen playback on notch screens, where it would cover the video. */
    public static boolean shouldHideStatusBar(Context context) {
        return context instanceof Activity && isNotchScreen((Activity) context);
    }

    public static boolean isValidContext(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static int getMaxBrightness() {
        return 255;
    }

    /** Whether shared external storage is mounted and usable. */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The device description sent as the iua parameter: device id, model and Android version. */
    public static synchronized String getIua() {
        if (iua == null) {
            iua = AppInitUtil.urlEncode(AppInitUtil.getDeviceId(AppInitUtil.app()) + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE);
        }
        return iua;
    }

    /** Drops the cached device description, so the next {@link #getIua()} reads the new device id. */
    public static synchronized void onDeviceIdReady() {
        iua = null;
    }
}
