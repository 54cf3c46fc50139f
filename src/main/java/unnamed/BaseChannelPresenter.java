package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.module_list.data.ItemData;

/** A card presenter whose rows hold feed items (ChannelItemBean), bound in holders of type T. */
public abstract class BaseChannelPresenter<T extends BaseChannelViewHolder> extends ItemPresenter<T, ItemData<ChannelItemBean>> {
}
