package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tortemex.news2.bean.ConfigurationInfo;

/**
 * Shows the splash again when the user comes back to the main screen after a long time away,
 * and keeps what the client configuration says about it (the logo of the splash).
 */
public final class SplashController {

    private static final long PENDING_MILLIS = 5000L;
    private static long shownAt;

    private SplashController() {
    }

    public static void applyConfig(ConfigurationInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getLogoUrl())) {
            PreferenceUtil.put(com.tortemex.news2.IfengNewsApp.getInstance(), "splash_logo_url", info.getLogoUrl());
        }
    }

    /** Starts the splash screen over the main screen. */
    public static void showSplash(Activity activity) {
        shownAt = System.currentTimeMillis();
        Intent intent = new Intent(activity, com.tortemex.news2.activity.SplashActivity.class);
        intent.putExtra("from_background", true);
        activity.startActivity(intent);
    }

    /** Whether the splash was just started and the main screen is still behind it. */
    public static boolean isSplashPending(Activity activity) {
        return shownAt > 0 && System.currentTimeMillis() - shownAt < PENDING_MILLIS;
    }
}
