/*
 * Binds a single program card with title, intro and thumbnail. Tapping anywhere on the row sends
 * the item to RefTypeUtil.handleItemClick, along with the channel captured at bind time, the row
 * view and statisticPosition.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.IfengTvPhtvSoleHolder;

public class IfengTvPhtvSoleItem extends ItemPresenter {

    private Channel channel2;

    @Override
    public BaseChannelViewHolder createHolder(View convertView) {
        return findHeaderWrapper(convertView);
    }

    public IfengTvPhtvSoleHolder findHeaderWrapper(View itemView) {
        return new IfengTvPhtvSoleHolder(itemView);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) return;
        final ChannelItemBean item = (ChannelItemBean) data.getData();
        if (item == null) return;
        // Copies the inherited channel during bind, so the click handler uses the channel this row
        // was bound with.
        channel2 = channel;
        ((IfengTvPhtvSoleHolder) holder).titleView.setText(item.getTitle());
        ((IfengTvPhtvSoleHolder) holder).descView.setText(item.getIntro());
        ((IfengTvPhtvSoleHolder) holder).thumbnail.setImageUrl(item.getThumbnail());
        ((IfengTvPhtvSoleHolder) holder).itemView.setOnClickListener(v -> onItemClick(item, v));
    }

    private void onItemClick(ChannelItemBean item, View v) {
        // No title view and no AdClickPositionRecorder are passed for this row; both arguments are
        // explicit nulls.
        RefTypeUtil.handleItemClick(context, (Object) item, (TextView) null, channel2, ((IfengTvPhtvSoleHolder) holder).itemView, statisticPosition,
                (AdClickPositionRecorder) null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ifeng_phtv_sole;
    }
}
