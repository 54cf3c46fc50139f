package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The splash ad's fly-out: the splash tells the main screen (a local broadcast) where the ad's
 * picture should land, and the main screen moves and shrinks its copy of the picture there.
 */
public final class SplashAnimHelper {

    public static final String ACTION_TARGET = "action_splash_ad_target";
    private static AnimatorSet current;

    private SplashAnimHelper() {
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_TARGET));
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /** An animator (not started) that moves the view's centre to the target and scales it to its size. */
    public static AnimatorSet createTargetAnimator(View view, int x, int y, float width, float height) {
        float scaleX = view.getWidth() > 0 ? width / view.getWidth() : 1f;
        float scaleY = view.getHeight() > 0 ? height / view.getHeight() : 1f;
        float dx = x + width / 2f - (view.getX() + view.getWidth() / 2f);
        float dy = y + height / 2f - (view.getY() + view.getHeight() / 2f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationX", 0f, dx),
                ObjectAnimator.ofFloat(view, "translationY", 0f, dy),
                ObjectAnimator.ofFloat(view, "scaleX", 1f, scaleX),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, scaleY));
        set.setDuration(600L);
        current = set;
        return set;
    }

    /** Stops a fly-out still running. */
    public static void reset() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
