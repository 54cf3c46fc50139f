/*
 * Binds a focus slider item. It passes its own list position and the channel id, or an empty id
 * when there is no channel, to the slider view, then hands the slider the item and channel to
 * display.
 */
package unnamed;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FocusSliderViewHolder;

public class FocusSliderCard extends ItemPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.list_focus_slider;
    }

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    public FocusSliderViewHolder findHeaderWrapper(View view) {
        return new FocusSliderViewHolder(view);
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
        ((FocusSliderViewHolder) holder).sliderView.setParentPosition(position);
        ((FocusSliderViewHolder) holder).sliderView.setTopicId(channel != null ? channel.getId() : "");
        ((FocusSliderViewHolder) holder).sliderView.bindData(itemBean, channel);
    }
}
