package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Lays the main screen's content under a transparent status bar once the user accepted the
 * privacy terms (the tabs then add their own status bar placeholder).
 */
public final class ContentLayoutHelper {

    private ContentLayoutHelper() {
    }

    public static void apply(Activity activity, View content) {
        if (activity == null || content == null) {
            return;
        }
        boolean immersive = PrivacyHelper.isAgreed();
        ImmersiveUtil.setImmersive(activity, immersive, !NightModeUtil.isNightMode());
        content.setFitsSystemWindows(!immersive);
    }
}
