/*
 * Binds a card whose item carries a news list. It clears the card's container, then for each child
 * makes a presenter from the child's adapter type and a view holder from that presenter. It binds
 * the child into the holder and appends the holder's view. The outer adapter, when present, sets
 * up each presenter and supplies the channel.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.module_list.data.ItemData;

import java.util.List;

/**
 * Renders an item that holds several items (its news list) as a column of cards, each through
 * the presenter of its own adapter type.
 */
public class MultiItemRenderer extends ItemRenderer<BaseChannelViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.item_multi_channel_layout;
    }

    @Override
    protected BaseChannelViewHolder createHolder(View view) {
        return new BaseChannelViewHolder(view);
    }

    @Override
    protected void bindHolder(Context context, View view, ChannelAdapter adapter, BaseChannelViewHolder innerHolder, int position, Object data) {
        ViewGroup container = view.findViewById(R.id.item_multi_container);
        if (container == null || !(data instanceof ChannelItemBean)) return;
        // Clearing first keeps a rebind from stacking children onto views added by an earlier
        // bind.
        container.removeAllViews();
        List<ChannelItemBean> children = ((ChannelItemBean) data).getNewsList();
        if (children == null) return;
        for (int i = 0; i < children.size(); i++) {
            ChannelItemBean child = children.get(i);
            // Null children, and children whose holder cannot be made, are left out.
            if (child == null) continue;
            ItemPresenter presenter = AdapterRegistry.create(child.getAdapterType());
            BaseChannelViewHolder holder = ViewHolderFactory.createViewHolder(container, presenter);
            if (holder == null) continue;
            if (adapter != null) adapter.setupPresenter(presenter);
            // Keeps the child's index within the list even past skipped entries: row 4, third
            // child gives "4_2".
            child.setStatisticPosition(position + "_" + i);
            presenter.bind(new ItemBindContext(context, holder.itemView, position, holder, new ItemData<>(child),
                    adapter == null ? null : adapter.getChannel()), null);
            container.addView(holder.itemView);
        }
    }
}
