package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Time texts of the live schedule: toClockTime() gives the clock time ("HH:mm") of a "yyyy-MM-dd HH:mm[:ss]" start time. */
public class LiveTimeFormat {

    /** "2024-05-01 20:30:00" gives "20:30"; a text in no such form is returned as it is. */
    public static String toClockTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
                in.setLenient(false);
                return new SimpleDateFormat("HH:mm", Locale.US).format(in.parse(time.trim()));
            } catch (ParseException e) {
                // try the next form
            }
        }
        return time;
    }
}
