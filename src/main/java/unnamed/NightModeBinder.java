package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

/** Gives a picture view its look for the day or night mode ({@link NightModeUtil#getMode()}): dimmed at night. */
public class NightModeBinder {

    public static void apply(View view, int mode) {
        if (view != null) {
            view.setAlpha(mode == AppCompatDelegate.MODE_NIGHT_YES ? 0.7f : 1f);
        }
    }
}
