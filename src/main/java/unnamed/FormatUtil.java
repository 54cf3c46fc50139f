/*
 * Picks the largest binary unit below the size and formats it to one decimal, with Locale.US
 * keeping a dot; for example, 1536 becomes "1.5K".
 */
package unnamed;

import java.util.Locale;

/** Sizes for people: "512B", "1.5K", "2.3M", "1.1G". */
public class FormatUtil {

    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1fK", bytes / 1024f);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024));
        return String.format(Locale.US, "%.1fG", bytes / (1024f * 1024 * 1024));
    }
}
