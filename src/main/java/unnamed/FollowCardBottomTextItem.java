/*
 * Binds a big-image news card in the bottom feed into a FollowCardBottomTextViewHolder. bindViews
 * hides the header, binds the source row and title, and always shows the big image while hiding
 * the cover and extra images. For "phvideo" items it shows a video icon and a formatted duration
 * when one exists. It then binds the bottom info row, click handling and the follow button, in
 * that order.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FollowCardBottomTextViewHolder;

/**
 * 底部新闻流大图
 */
public class FollowCardBottomTextItem extends ItemPresenter {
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
        if (isIncomplete()) {
            return;
        }
        // An incomplete presenter or a null bean stops the bind before any view changes.
        final ChannelItemBean data = (ChannelItemBean) this.data.getData();
        if (data == null) return;
        // The recorder is recreated each bind and registers for touches on the item view.
        clickRecorder = new AdClickPositionRecorder();
        clickRecorder.recordTouchXY(((FollowCardBottomTextViewHolder) holder).itemView);
        if (data.getLink() != null) {
            // Stores the statistics position on the link, so item clicks report this row.
            data.getLink().getPageStatisticBean().setRnum(statisticPosition);
        }
        ((FollowCardBottomTextViewHolder) holder).headerView.setVisibility(View.GONE);
        //1 标题与标记
        RefTypeUtil.bindSourceInfo(context, ((FollowCardBottomTextViewHolder) holder).sourceLayout, ((FollowCardBottomTextViewHolder) holder).sourceAvatarView,
                ((FollowCardBottomTextViewHolder) holder).sourceNameView, data, channel, ((FollowCardBottomTextViewHolder) holder).sourceTagView, null, -1, true);
        // The title is bound after the source row, which is bound with a null extra argument, -1
        // and true, passed as given.
        RefTypeUtil.bindTitle(context, data, ((FollowCardBottomTextViewHolder) holder).titleView);
        //3 图片
        ((FollowCardBottomTextViewHolder) holder).coverImageView.setVisibility(View.GONE);
        ((FollowCardBottomTextViewHolder) holder).extraImageView.setVisibility(View.GONE);
        // The big image is always made visible here, even when the thumbnail URL is empty.
        String url = data.getThumbnail();
        ((FollowCardBottomTextViewHolder) holder).bigImageView.setVisibility(View.VISIBLE);
        RefTypeUtil.setImagePlaceholder(context, ((FollowCardBottomTextViewHolder) holder).bigImageView);
        ((FollowCardBottomTextViewHolder) holder).bigImageView.setImageUrl(url);
        ((FollowCardBottomTextViewHolder) holder).durationView.setVisibility(View.GONE);
        // Only the "phvideo" type shows the video icon. The duration view was already hidden
        // above, so it shows only when a non-empty duration is formatted.
        if (TextUtils.equals(data.getType(), "phvideo")) {
            ((FollowCardBottomTextViewHolder) holder).videoIconView.setVisibility(View.VISIBLE);
            PhVideoUnit phvideo = data.getPhvideo();
            // With no phvideo unit, the duration view stays hidden.
            if (phvideo != null) {
                String videoDuration;
                // The unit's length is formatted. An empty result, for example from a missing
                // length, hides the duration view.
                videoDuration = RefTypeUtil.formatDuration(phvideo.getLength());
                if (!TextUtils.isEmpty(videoDuration)) {
                    ((FollowCardBottomTextViewHolder) holder).durationView.setVisibility(View.VISIBLE);
                    ((FollowCardBottomTextViewHolder) holder).durationView.setText(videoDuration);
                    // Styling is applied after the text is set, and only when a duration is shown.
                    ViewStyleUtil.applyDurationStyle(((FollowCardBottomTextViewHolder) holder).durationView);
                } else {
                    ((FollowCardBottomTextViewHolder) holder).durationView.setVisibility(View.GONE);
                }
            }
        } else {
            ((FollowCardBottomTextViewHolder) holder).videoIconView.setVisibility(View.GONE);
        }
        // The bottom source, icon and label are filled from the bean.
        RefTypeUtil.bindBottomInfo(data, ((FollowCardBottomTextViewHolder) holder).bottomSourceView, ((FollowCardBottomTextViewHolder) holder).bottomIconView,
                ((FollowCardBottomTextViewHolder) holder).bottomLabelView);
        // Click handling is attached through the title view with the statistics position set
        // earlier.
        RefTypeUtil.bindItemClick(context, data, ((FollowCardBottomTextViewHolder) holder).titleView, channel, view, statisticPosition);
        // The follow button is updated from the bean's subscribe data, with the row position and
        // this presenter passed in.
        FollowCardHelper.updateFollowButton(context, data.getSubscribe(), ((FollowCardBottomTextViewHolder) holder).followLayout, ((FollowCardBottomTextViewHolder) holder).followTextView,
                ((FollowCardBottomTextViewHolder) holder).followIconView, view, position, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.follow_bigimg_card;
    }

}
