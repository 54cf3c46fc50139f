package unnamed;

import android.view.View;

/** Helpers for the views of cards that play or move their content. */
public class PlayerHelper {

    /** Brings a reused view back to its start: scrolled to the top left, not pressed. */
    public static void resetView(View view) {
        if (view == null) return;
        view.scrollTo(0, 0);
        view.setPressed(false);
    }
}
