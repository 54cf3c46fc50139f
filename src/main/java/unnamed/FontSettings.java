package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Applies the article font size that the user chose (a FontSize name such as "mid"): it becomes
 * the size that the pages read (VideoUtils.getFontSize reads the same setting).
 */
public final class FontSettings {

    private FontSettings() {
    }

    public static void apply(Context context, String fontName) {
        if (context == null || fontName == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("fontSize", fontName).apply();
    }
}
