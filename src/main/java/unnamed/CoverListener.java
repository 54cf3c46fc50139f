package unnamed;

import android.content.Context;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.NormalChannelViewHolder2;

/** Lays out a news card once CoverTask knows whether the card shows its picture beside the title. */
public interface CoverListener {

    void bindCoverImage(Context context, NormalChannelViewHolder2 holder, boolean isOnLeft);

    void bindCoverWithItem(Context context, ChannelItemBean bean, NormalChannelItem presenter, NormalChannelViewHolder2 holder, boolean isOnLeft);
}
