package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.ScaleAnimation;

/** The short pop a button plays when tapped (support and dislike of the picture story card). */
public final class ClickEffectUtil {

    private ClickEffectUtil() {
    }

    /** Scales the view up and back around its centre. */
    public static void playClickEffect(Context context, View view) {
        if (view == null) {
            return;
        }
        ScaleAnimation pop = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(150);
        pop.setRepeatCount(1);
        pop.setRepeatMode(ScaleAnimation.REVERSE);
        view.startAnimation(pop);
    }
}
