package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/** The rnum (place in the list) that a page opened from a card reports. */
public final class RnumUtil {

    private RnumUtil() {
    }

    /**
     * The item's own statistic position when the list gave it one (a child of a card, "3_1"),
     * else its list position counted from 1.
     */
    public static String getRnum(Channel channel, ChannelItemBean item, int position) {
        if (item != null && !TextUtils.isEmpty(item.getStatisticPosition())) {
            return item.getStatisticPosition();
        }
        return String.valueOf(RefTypeUtil.getRnum(position));
    }
}
