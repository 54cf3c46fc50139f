/*
 * Binds a feed card with a title, an optional large image and a bottom info row into a
 * FollowCardBottomTextViewHolder, using the constraintlayout_card_bigimg layout. The base
 * presenter wraps the inflated view through createHolder and then calls bindViews, which reads the
 * ChannelItemBean held in the item data and fills the holder.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FollowCardBottomTextViewHolder;

/**
 * 使用ConstraintLayout的大图条目
 */
public class ConstraintLayoutBigImgItem extends ItemPresenter {
    private AdClickPositionRecorder clickRecorder;

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    public FollowCardBottomTextViewHolder findHeaderWrapper(View view) {
        return new FollowCardBottomTextViewHolder(view);
    }

    @Override
    protected void bindViews() {
        // An incomplete presenter or a null bean leaves the holder as it was, so a recycled row
        // keeps its previous content.
        if (isIncomplete()) {
            return;
        }
        final ChannelItemBean data = (ChannelItemBean) this.data.getData();
        if (data == null) return;
        // A new recorder is made on every bind and registers for touch coordinates on the item
        // view.
        clickRecorder = new AdClickPositionRecorder();
        clickRecorder.recordTouchXY(((FollowCardBottomTextViewHolder) holder).itemView);
        if (data.getLink() != null) {
            // Writes this row's statistics position into the link, so clicks handled later report
            // the row they came from.
            data.getLink().getPageStatisticBean().setRnum(statisticPosition);
        }
        RefTypeUtil.bindTitle(context,data,((FollowCardBottomTextViewHolder) holder).titleView);
        String url = data.getThumbnail();
        // A null or empty thumbnail hides the image entirely. Otherwise the placeholder is set
        // before the URL, so it shows while the image loads.
        if(TextUtils.isEmpty(url)){
            ((FollowCardBottomTextViewHolder) holder).bigImageView.setVisibility(View.GONE);
        }else {
            ((FollowCardBottomTextViewHolder) holder).bigImageView.setVisibility(View.VISIBLE);
            RefTypeUtil.setImagePlaceholder(context,((FollowCardBottomTextViewHolder) holder).bigImageView);
            ((FollowCardBottomTextViewHolder) holder).bigImageView.setImageUrl(url);
        }
        RefTypeUtil.bindBottomInfo(data,((FollowCardBottomTextViewHolder) holder).bottomSourceView,((FollowCardBottomTextViewHolder) holder).bottomIconView,((FollowCardBottomTextViewHolder) holder).bottomLabelView);
        // Click handling is attached through the title view and carries the same statistics
        // position that was stamped above.
        RefTypeUtil.bindItemClick(context, data, ((FollowCardBottomTextViewHolder) holder).titleView, channel, view, statisticPosition);
    }

    @Override
    public int getLayoutId() {
        return R.layout.constraintlayout_card_bigimg;
    }

}
