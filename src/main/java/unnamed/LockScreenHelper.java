package unnamed;

import android.content.Context;

/**
 * Turns the lock-screen news on: the screen-off receiver of the main screen then marks that the
 * news should show over the lock screen at the next screen-on.
 */
public final class LockScreenHelper {

    static final String KEY_ON = "lock_screen_news_on";
    static final String KEY_PENDING = "lock_screen_news_pending";
    private final Context context;

    private LockScreenHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LockScreenHelper with(Context context) {
        return new LockScreenHelper(context);
    }

    public void start() {
        PreferenceUtil.put(context, KEY_ON, true);
    }

    public boolean isOn() {
        return PreferenceUtil.get(context, KEY_ON, false);
    }

    /** The screen went off: with lock-screen news on, the news is due at the next screen-on. */
    public void onScreenOff() {
        if (isOn()) {
            PreferenceUtil.put(context, KEY_PENDING, true);
        }
    }

    /** The screen came on: whether the lock-screen news was due (it is then no longer due). */
    public boolean onScreenOn() {
        boolean pending = PreferenceUtil.get(context, KEY_PENDING, false);
        PreferenceUtil.put(context, KEY_PENDING, false);
        return pending;
    }
}
