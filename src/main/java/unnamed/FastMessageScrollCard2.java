/*
 * Variant of the quick-message card with its own layout. It binds the same message view but adds
 * no channel-specific margin. On tap it sets only the show type, taken from the item's view style,
 * and routes the link with 0 instead of 1 as the third argument.
 */
package unnamed;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FastMessageScrollHolder;

public final class FastMessageScrollCard2 extends FastMessageScrollCard {
    @Override
    public int getLayoutId() {
        return R.layout.list_item_fast_message_scroll_2;
    }

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    /**
     * Overrides the parent's factory so that both cards build the same holder type for their
     * layouts.
     */
    @Override
    public FastMessageScrollHolder findHeaderWrapper(View view) {
        return new FastMessageScrollHolder(view);
    }


    @Override
    protected void bindViews() {
        if (isIncomplete()) {
            return;
        }
        final ChannelItemBean item = (ChannelItemBean) this.data.getData();
        if (item == null) {
            return;
        }
        ((FastMessageScrollHolder) holder).messageView.bindData(item);
        ((FastMessageScrollHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Extension link = item.getLink();
                if (link == null) {
                    return;
                }
                // The show type comes from the item's view style here rather than from
                // ShowTypeUtil, and rnum is left unset.
                link.getPageStatisticBean().setShowtype(item.getViewFromStyle());
                LinkRouter.startByExtension(context, link, 0, channel);
            }
        });
    }
}
