/*
 * Binds a large advertisement card. It loads the thumbnail, or a default drawable when the
 * thumbnail URL is empty, binds the ad icon and updates the read state through RefTypeUtil. Taps
 * go to RefTypeUtil.handleAdClick together with a recorder of the touch coordinates on the item
 * view.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.HotNewLargeAdvViewHolder;

public class HotNewLargeAdvAdapter extends ItemPresenter {

    /**
     * Replaced on every bind. The click lambda reads this field at click time, so it always uses
     * the recorder made by the latest bind.
     */
    private AdClickPositionRecorder clickRecorder;

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    public HotNewLargeAdvViewHolder findHeaderWrapper(View view) {
        return new HotNewLargeAdvViewHolder(view);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) return;
        ChannelItemBean itemBean = (ChannelItemBean) data.getData();
        if (itemBean == null) {
            return;
        }
        // The recorder is attached to itemView before the click listener is set, so it has the
        // touch coordinates ready when handleAdClick receives it.
        clickRecorder = new AdClickPositionRecorder();
        clickRecorder.recordTouchXY(((HotNewLargeAdvViewHolder) holder).itemView);
        ((HotNewLargeAdvViewHolder) holder).itemView.setOnClickListener(v -> {
            onAdClick(itemBean, v);
        });
        String iconUrl = itemBean.getIcon();
        RefTypeUtil.bindIcon(((HotNewLargeAdvViewHolder) holder).adIconView, iconUrl);
        if (!TextUtils.isEmpty(itemBean.getThumbnail())) {
            ((HotNewLargeAdvViewHolder) holder).thumbnailView.setImageUrl(itemBean.getThumbnail());
        } else {
            ((HotNewLargeAdvViewHolder) holder).thumbnailView.setImageResource(R.drawable.img_ad_default_normal);
        }

        RefTypeUtil.updateReadState(itemBean, channel);
    }

    private void onAdClick(ChannelItemBean itemBean, View v) {
        // The holder's itemView is passed rather than the clicked view v; the listener is set on
        // that same itemView.
        RefTypeUtil.handleAdClick(context, itemBean, null, channel, ((HotNewLargeAdvViewHolder) holder).itemView, statisticPosition, clickRecorder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hot_new_large_adv;
    }
}
