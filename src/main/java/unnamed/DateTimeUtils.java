package unnamed;

import android.text.TextUtils;

import java.util.Date;
import java.util.Locale;

/** Durations and dates as the players and history lists show them. */
public class DateTimeUtils {

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour up; negative values count as 0. */
    public static String formatDuration(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * A duration text ("ss", "mm:ss" or "h:mm:ss") as seconds; a plain number is taken as
     * seconds already. Empty or unreadable text gives 0.
     */
    public static int toSeconds(String duration) {
        if (TextUtils.isEmpty(duration)) return 0;
        int total = 0;
        try {
            for (String part : duration.trim().split(":")) {
                total = total * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }

    public static Date getCurrentDate() {
        return new Date();
    }
}
