package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * What a horizontal row of child items (HorizontalItemListView) tells the card that holds it:
 * a child came into view, a child was tapped, or the row was dragged past its end ("more").
 */
public interface ChannelItemClickListener {

    void onItemExposed(String statisticPosition, int position, Channel channel, @Nullable ChannelItemBean parent, ChannelItemBean item);

    void onItemClick(Context context, String refer, int position, Channel channel, @Nullable ChannelItemBean parent, ChannelItemBean item);

    void onDragMore(Context context, Channel channel, @Nullable ChannelItemBean parent);
}
