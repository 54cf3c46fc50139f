package unnamed;

import android.app.Activity;

/**
 * Start-up steps of the main screen: the screen width and the common URL params the requests use.
 */
public final class MainStartupHelper {

    private MainStartupHelper() {
    }

    public static void init(Activity activity) {
        AppConfig.screenWidth = ScreenUtil.getScreenWidth(activity);
        ApiUrlBuilder.updateCommonParams(activity);
    }
}
