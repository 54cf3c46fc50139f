package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Ties the start's splash to the main screen: a cold start by a link skips the splash ad, and the
 * splash picture's height (the screen without the logo strip at the bottom) places the splash
 * ad's fly-out animation.
 */
public final class SplashHelper {

    private static final float LOGO_STRIP_DP = 110f;
    private static boolean skipAd;

    private SplashHelper() {
    }

    /** A new start by the main screen: the ad shows unless skipped for it. */
    public static void attach(Activity activity) {
        skipAd = false;
    }

    /** The splash ad is not shown for this start. */
    public static void skip() {
        skipAd = true;
    }

    public static boolean isSkipped() {
        return skipAd;
    }

    public static int getSplashHeight(Context context) {
        return ScreenUtil.getScreenHeight(context) - DensityUtil.dp2px(LOGO_STRIP_DP);
    }
}
