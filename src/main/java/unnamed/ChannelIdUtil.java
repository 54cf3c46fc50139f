package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;

/** Ties a feed item to the channel it is shown in. */
public class ChannelIdUtil {

    /** The item's link reports the channel as the page it was opened from, unless it names one already. */
    public static void bindChannelId(ChannelItemBean bean, String channelId) {
        if (bean == null || bean.getLink() == null || TextUtils.isEmpty(channelId)) return;
        if (TextUtils.isEmpty(bean.getLink().getPageStatisticBean().getRef())) {
            bean.getLink().getPageStatisticBean().setRef(channelId);
        }
    }
}
