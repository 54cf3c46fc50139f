/*
 * Binds a scrolling quick-message item from a ChannelItemBean into the holder's message view. A
 * tap opens the item's link after stamping rank and show type onto the link's page statistics.
 * Items in the "square" channel get extra bottom spacing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FastMessageScrollHolder;

public class FastMessageScrollCard extends ItemPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.list_item_fast_message_scroll;
    }

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    public FastMessageScrollHolder findHeaderWrapper(View view) {
        return new FastMessageScrollHolder(view);
    }


    @Override
    protected void bindViews() {
        if (isIncomplete()) {
            return;
        }
        final ChannelItemBean itemBean = (ChannelItemBean) data.getData();
        if (itemBean == null) {
            return;
        }
        ((FastMessageScrollHolder) holder).messageView.bindData(itemBean);
        // Only in the "square" channel is a 20 dp bottom margin added, converted with the screen
        // density; at density 3 that is 60 px. The cast assumes the view sits directly in a
        // RecyclerView.
        if ("square".equals(channel.getId())) {
            ViewGroup.LayoutParams layoutParams = ((FastMessageScrollHolder) holder).messageView.getLayoutParams();
            ((RecyclerView.LayoutParams) layoutParams).setMargins(0, 0, 0, (int) (context.getResources().getDisplayMetrics().density * 20));
        }
        ((FastMessageScrollHolder) holder).itemView.setOnClickListener((v) -> onItemClicked(itemBean, v));
    }

    /**
     * Taps on items without a link do nothing. rnum comes from the channel, the item and the
     * adapter position, and it is set before routing so the opened page carries it.
     */
    private void onItemClicked(ChannelItemBean data, View view) {
        Extension extension = data.getLink();
        if (extension == null) {
            return;
        }
        PageStatisticBean bean = extension.getPageStatisticBean();
        bean.setRnum(RnumUtil.getRnum(channel, data, position));
        bean.setShowtype(ShowTypeUtil.getShowType(data));
        LinkRouter.startByExtension(context, extension, 1, channel);
    }


}
