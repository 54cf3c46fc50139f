package unnamed;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FollowHotspotCardViewHolder;

/**
 * The followed hot-spot card: its news list as child cards, two shown and the rest behind the
 * "see more" toggle (HotspotCardBinder).
 */
public class FollowHotspotCardItem extends ItemPresenter {

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return new FollowHotspotCardViewHolder(view);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) return;
        ChannelItemBean item = (ChannelItemBean) data.getData();
        if (item == null) return;
        new HotspotCardBinder().bind(context, (FollowHotspotCardViewHolder) holder, item, channel, getCallback(channel),
                position, item.getNewsList(), statisticPosition);
    }

    @Override
    public int getLayoutId() {
        return R.layout.follow_hotspot_card;
    }
}
