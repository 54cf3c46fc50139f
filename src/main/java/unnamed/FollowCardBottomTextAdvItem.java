/*
 * Binds a big-image ad card in the bottom feed into a FollowCardBottomTextAdvViewHolder. bindViews
 * shows only the cover image, hides the big image, follow and duration views, loads the thumbnail,
 * binds the icon, label, menu and read state, and attaches click handling through the title view.
 */
package unnamed;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FollowCardBottomTextAdvViewHolder;

/**
 * 底部新闻流大图广告
 */
public class FollowCardBottomTextAdvItem extends ItemPresenter {
    private AdClickPositionRecorder clickRecorder;

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    public FollowCardBottomTextAdvViewHolder findHeaderWrapper(View view) {
        return new FollowCardBottomTextAdvViewHolder(view);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) {
            return;
        }
        final ChannelItemBean data = (ChannelItemBean) this.data.getData();
        if (data == null) return;
        // A new recorder per bind captures touch coordinates on the item view.
        clickRecorder = new AdClickPositionRecorder();
        clickRecorder.recordTouchXY(((FollowCardBottomTextAdvViewHolder) holder).itemView);
        // The row's statistics position is stored on the link for later click reporting.
        if (data.getLink() != null) {
            data.getLink().getPageStatisticBean().setRnum(statisticPosition);
        }
        String titleText = data.getTitle();
        ((FollowCardBottomTextAdvViewHolder) holder).titleView.setText(titleText);
        ((FollowCardBottomTextAdvViewHolder) holder).coverImageView.setVisibility(View.VISIBLE);
        ((FollowCardBottomTextAdvViewHolder) holder).bigImageView.setVisibility(View.GONE);
        ((FollowCardBottomTextAdvViewHolder) holder).followLayout.setVisibility(View.GONE);
        ((FollowCardBottomTextAdvViewHolder) holder).durationView.setVisibility(View.GONE);
        // The URL is set on the cover view without an empty check, so the cover stays visible in
        // every case.
        String url = data.getThumbnail();
        // The placeholder is applied first so it shows while the URL loads.
        RefTypeUtil.setImagePlaceholder(context, ((FollowCardBottomTextAdvViewHolder) holder).coverImageView);
        ((FollowCardBottomTextAdvViewHolder) holder).coverImageView.setImageUrl(url);
        RefTypeUtil.bindIcon(((FollowCardBottomTextAdvViewHolder) holder).bottomIconView, data.getIcon());
        RefTypeUtil.bindLabel(data, ((FollowCardBottomTextAdvViewHolder) holder).bottomLabelView);
        // The menu, read state and click handling all use this row's position and channel.
        RefTypeUtil.bindItemMenu(context, getCallback(channel), view, position, channel, this.data);
        RefTypeUtil.updateReadState(data, channel);
        RefTypeUtil.bindItemClick(context, data, ((FollowCardBottomTextAdvViewHolder) holder).titleView, channel, view, statisticPosition);
    }

    @Override
    public int getLayoutId() {
        // Uses the follow_bigimg_ad_card layout.
        return R.layout.follow_bigimg_ad_card;
    }
}
