package unnamed;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Reads and restores the brightness of the activity's window for the player's brightness
 * gesture. A window brightness of -1 means the window has no override and follows the system.
 */
public class BrightnessHelper {

    private final Activity activity;
    private final float originalBrightness;

    public BrightnessHelper(Activity activity) {
        this.activity = activity;
        this.originalBrightness = getWindowBrightness();
    }

    public Activity getActivity() {
        return activity;
    }

    public float getWindowBrightness() {
        if (activity == null || activity.getWindow() == null) {
            return -1;
        }
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /** The system brightness, 0..{@link ScreenUtil#getMaxBrightness()}. */
    public int getSystemBrightness() {
        if (activity == null) {
            return ScreenUtil.getMaxBrightness();
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                ScreenUtil.getMaxBrightness());
    }

    /** Puts the window brightness back to what it was when this helper was made. */
    public void restoreBrightness() {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = originalBrightness;
        activity.getWindow().setAttributes(lp);
    }

    /** Sets the window brightness, 0..1 (clamped). */
    public void setWindowBrightness(float brightness) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0f, Math.min(1f, brightness));
        activity.getWindow().setAttributes(lp);
    }
}
