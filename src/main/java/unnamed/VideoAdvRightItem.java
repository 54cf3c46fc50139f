/*
 * Binds a right-image ad row in a channel list. createHolder wraps the row view in a
 * VideoAdvRightViewHolder, and bindViews reads a ChannelItemBean from the presenter's data and
 * fills the title, comment info, small tag, corner badge and thumbnail through RefTypeUtil and
 * ViewStyleUtil. The height of the content block is decided only after the title has been laid
 * out. Two tasks posted to the title view read its line count, and for one or two lines they
 * switch the content layout between MATCH_PARENT and WRAP_CONTENT.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.VideoAdvRightViewHolder;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 右图广告
 */
public class VideoAdvRightItem extends ItemPresenter {
    @Override
    public BaseChannelViewHolder createHolder(View contentView) {
        return findHeaderWrapper(contentView);
    }

    public VideoAdvRightViewHolder findHeaderWrapper(View contentView) {
        return new VideoAdvRightViewHolder(contentView);
    }

    @Override
    protected void bindViews() {
        // When the presenter reports incomplete state, or the item has no bean, nothing is bound
        // and the holder's views stay as they were.
        if(isIncomplete()){
            return;
        }
        ChannelItemBean adv = (ChannelItemBean) data.getData();
        if(adv == null){
            return;
        }
        RefTypeUtil.bindTitle(context, adv, ((VideoAdvRightViewHolder) holder).titleView, channel, view, statisticPosition);
        // 显示评价和评论，位置
        RefTypeUtil.bindCommentInfo(context, null, adv, ((VideoAdvRightViewHolder) holder).infoLayout,
                ((VideoAdvRightViewHolder) holder).sourceView, ((VideoAdvRightViewHolder) holder).commentView,
                ((VideoAdvRightViewHolder) holder).timeView);
        // 小标签
        RefTypeUtil.bindSmallTag(context, adv, ((VideoAdvRightViewHolder) holder).smallTagView);
        // mark 角标
        RecomTag rt = RefTypeUtil.getRecomTag((Object) adv);
        // Only one corner badge is shown. A valid recommend tag hides the ad label; otherwise the
        // ad label gets the bean's icon and the recommend tag layout is hidden.
        if (RefTypeUtil.isRecomTagValid(rt)) {
            RefTypeUtil.showRecomTag(rt, ((VideoAdvRightViewHolder) holder).recomTagLayout,
                    ((VideoAdvRightViewHolder) holder).recomTagIconView,
                    ((VideoAdvRightViewHolder) holder).recomTagTextView);
            ((VideoAdvRightViewHolder) holder).adLabelView.setVisibility(View.GONE);
        } else {
            RefTypeUtil.bindIcon(((VideoAdvRightViewHolder) holder).adLabelView, adv.getIcon());
            ((VideoAdvRightViewHolder) holder).recomTagLayout.setVisibility(View.GONE);
        }
        RefTypeUtil.updateTitleState(context, adv, ((VideoAdvRightViewHolder) holder).titleView);
        // 根据字体大小设置title
        ViewStyleUtil.applyTitleFontSize(((VideoAdvRightViewHolder) holder).titleView);
        // The placeholder is applied first. The URL is loaded only when the thumbnail view is a
        // GalleryListRecyclingImageView.
        RefTypeUtil.setImagePlaceholder(context, ((VideoAdvRightViewHolder) holder).thumbnailView);
        if (adv instanceof ChannelItemBean) {
            String url = adv.getThumbnail();
            if (((VideoAdvRightViewHolder) holder).thumbnailView instanceof GalleryListRecyclingImageView) {
                ((VideoAdvRightViewHolder) holder).thumbnailView.setImageUrl(url);
            }
        }

        // onChannelChanged, which also refreshes the read state, runs only when isReady() reports
        // true.
        if (isReady()) {
            onChannelChanged(adv, channel);
        }
        // 控制图标和文字的隐藏显示以及位置调整
        ViewStyleUtil.adjustIconLayout(((VideoAdvRightViewHolder) holder).contentLayout,
                ((VideoAdvRightViewHolder) holder).markView, ((VideoAdvRightViewHolder) holder).thumbnailView);
        // Both tasks are posted so that getLineCount() is read after the title has a layout.
        // Before layout, TextView returns 0, which matches neither branch. The large-screen task
        // is posted first, so it runs before bindHeader on the same queue.
        scheduleLayoutAdjust((VideoAdvRightViewHolder) holder);
        ((VideoAdvRightViewHolder) holder).titleView.post(this::bindHeader);
    }

    private void bindHeader() {
        int lineCount = ((VideoAdvRightViewHolder) holder).titleView.getLineCount();
        // A title of three or more lines, or a count of 0, leaves the layout params untouched.
        if (lineCount == 1 || lineCount == 2) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((VideoAdvRightViewHolder) holder).contentLayout.getLayoutParams();
            // The flag is true when the configured font size is at the mid or small position. Then
            // the content fills the parent's height; otherwise it wraps. Example: small font with
            // a two-line title gives MATCH_PARENT.
            boolean isLargeFont = (VideoUtils.getFontSize(context).getPosition() == FontSize.mid.getPosition()) || (VideoUtils.getFontSize(context).getPosition() == FontSize.small.getPosition());
            layoutParams.height = isLargeFont ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
            ((VideoAdvRightViewHolder) holder).contentLayout.setPadding(((VideoAdvRightViewHolder) holder).contentLayout.getPaddingLeft(), ((VideoAdvRightViewHolder) holder).contentLayout.getPaddingTop(), ((VideoAdvRightViewHolder) holder).contentLayout.getPaddingRight(), ((VideoAdvRightViewHolder) holder).contentLayout.getPaddingBottom());
            ((VideoAdvRightViewHolder) holder).contentLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only large screens get this extra pass.
     */
    private void scheduleLayoutAdjust(VideoAdvRightViewHolder holder) {
        if (ScreenUtil.isLargeScreen()) {
            holder.titleView.post(() -> adjustLayoutForLines(holder));
        }
    }

    private static void adjustLayoutForLines(VideoAdvRightViewHolder holder) {
        int lineCount = holder.titleView.getLineCount();
        if (lineCount == 1 || lineCount == 2) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            layoutParams.height = ScreenUtil.isLargeScreen() ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
            // The vertical gravity set here stays. The height, however, is overwritten by
            // bindHeader, which was posted after this task and so runs later.
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            holder.contentLayout.setPadding(holder.contentLayout.getPaddingLeft(), holder.contentLayout.getPaddingTop(), holder.contentLayout.getPaddingRight(), holder.contentLayout.getPaddingBottom());
            holder.contentLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onChannelChanged(Object adv, Channel channelItemBean) {
        // The superclass handling runs first, and then the bean's read state is refreshed for the
        // given channel.
        super.onChannelChanged(adv, channelItemBean);
        RefTypeUtil.updateReadState(adv, channelItemBean);
    }

    @Override
    public int getLayoutId() {
        return R.layout.channel_list_new_video_right_adv;
    }
}
