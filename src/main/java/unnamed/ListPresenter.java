package unnamed;

import android.content.Context;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

/**
 * The presenter of a loadable list's channel ({@code IfengListLoadableActivity#setListPresenter}):
 * when the user removes an item from the list as unwanted, it reports that negative feedback
 * (an ad's as an ad dislike) with the channel as the reason's source.
 */
public class ListPresenter {

    private final Channel channel;

    public ListPresenter(Context context, Channel channel) {
        this.channel = channel;
    }

    /** The item the user removed from the list. */
    public void onItemRemoved(ChannelItemBean item) {
        if (item == null) {
            return;
        }
        StatisticUtil.sendNegativeFeedback(item, channel == null ? "" : channel.getId());
    }
}
