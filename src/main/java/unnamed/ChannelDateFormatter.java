package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as lists show them: "just now", minutes or hours ago within a day, then the date. Takes
 * seconds or milliseconds since the epoch, or the "yyyy-MM-dd HH:mm:ss" text of the feed.
 */
public class ChannelDateFormatter {

    public static String format(long time) {
        long millis = time < 100000000000L ? time * 1000 : time;
        long diff = System.currentTimeMillis() - millis;
        if (diff < 0) {
            diff = 0;
        }
        long minutes = diff / 60000;
        if (minutes < 1) {
            return "just now";
        }
        if (minutes < 60) {
            return minutes + " min ago";
        }
        if (minutes < 24 * 60) {
            return (minutes / 60) + " h ago";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis));
    }

    /** The item's update time as list text; "" when it has none. */
    public static String formatDate(ChannelItemBean item) {
        return item == null ? "" : formatText(item.getUpdateTime());
    }

    /** The item's update day ("MM-dd"); "" when it has none. */
    public static String formatUpdateDate(ChannelItemBean item) {
        Date date = item == null ? null : parse(item.getUpdateTime());
        return date == null ? "" : new SimpleDateFormat("MM-dd", Locale.ROOT).format(date);
    }

    private static String formatText(String text) {
        Date date = parse(text);
        return date == null ? (text == null ? "" : text) : format(date.getTime());
    }

    private static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (text.matches("\\d+")) {
            long t = Long.parseLong(text);
            return new Date(t < 100000000000L ? t * 1000 : t);
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.ROOT).parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
