/*
 * Binds a video row with text on the left and a thumbnail on the right. bindViews reads the
 * ChannelItemBean from the item data, fills the top label, thumbnail, playing marker, source,
 * grade, title and duration, and wires a row click that becomes a ChannelEvent for the action
 * listener. The title's line count is only meaningful once the title is laid out, so the left
 * container's height and gravity are adjusted in Runnables posted to the title view. One of them
 * always runs, and the other runs only on large screens.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.Objects;

/**
 * 右图视频的adapter
 */
public class RightImgVideoAdapter extends ItemPresenter {

    @Override
    public BaseChannelViewHolder createHolder(View itemView) {
        return findHeaderWrapper(itemView);
    }

    public RightImgVideoViewHolder findHeaderWrapper(View itemView) {
        return new RightImgVideoViewHolder(itemView);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) {
            return;
        }

        // A null payload ends binding, and the views keep whatever an earlier bind set.
        ChannelItemBean channelItemBean = (ChannelItemBean) data.getData();
        if (Objects.isNull(channelItemBean)) {
            return;
        }
        RightImgVideoViewHolder holder = (RightImgVideoViewHolder) this.holder;

        // The top label gets the adapter position as text, together with the bean and the four
        // label views.
        RefTypeUtil.bindTopLabel(context, channelItemBean, String.valueOf(position), null, holder.topLabelLayout, holder.topLabelIcon, holder.topLabelArrow, holder.topLabelTitle);
        setItemClickListener(view, position);

        // The thumbnail is set visible on every bind before its URL is applied.
        holder.rightImage.setVisibility(View.VISIBLE);

        RefTypeUtil.initImageView(context, holder.rightImage);
        // 设置图片
        if (!TextUtils.isEmpty(channelItemBean.getThumbnail())) {
            String img = channelItemBean.getThumbnail();
            if (!TextUtils.isEmpty(img)) {
                holder.rightImage.setImageUrl(img);
            }
        }
        ViewStyleUtil.applyLayoutStyle(holder.leftContainer, holder.rightContainer, holder.rightImage);

        //判断是否正在播放，并设置
        String channelId = channelItemBean.getLink().getUrl();
        // The row counts as playing only when its link URL is non-empty and equals playingUrl. In
        // that case the marker shows and the duration becomes INVISIBLE, which keeps its space so
        // the layout does not shift.
        if (!TextUtils.isEmpty(channelId) && channelId.equals(playingUrl)) {
            holder.playingIcon.setVisibility(View.VISIBLE);
            holder.duration.setVisibility(View.INVISIBLE);
        } else {
            holder.playingIcon.setVisibility(View.INVISIBLE);
            holder.duration.setVisibility(View.VISIBLE);
        }
        // 设置来源
        String source = channelItemBean.getPhvideo().getChannelName();
        // An empty source hides the label with GONE, so it takes no room.
        if (!TextUtils.isEmpty(source)) {
            holder.channelMessage.setVisibility(View.VISIBLE);
            holder.channelMessage.setText(source);
            ViewStyleUtil.applyLabelStyle(holder.channelMessage);
        } else {
            holder.channelMessage.setVisibility(View.GONE);
        }

        // Only styled when non-empty; an empty grade clears the text and leaves the view's
        // visibility as it is.
        String grade = channelItemBean.getPhvideo().getGrade();
        if (!TextUtils.isEmpty(grade)) {
            holder.grade.setText(grade);
            ViewStyleUtil.applyLabelStyle(holder.grade);
        } else {
            holder.grade.setText("");
        }

        // 设置标题信息
        holder.titleText.setText(channelItemBean.getTitle());
        ViewStyleUtil.applyTextStyle(holder.titleText);

        // 设置时长
        String playCount = RefTypeUtil.formatDuration(channelItemBean.getPhvideo().getLength());
        // The text shown is the video length passed through RefTypeUtil.formatDuration.
        holder.duration.setText(playCount);
        ViewStyleUtil.applyDurationStyle(holder.duration);


        // Runs before the post below, so on large screens bindContent is queued ahead of
        // bindFooter on the title view.
        bindHeader();

        // bindFooter is posted to run later on the UI thread instead of during binding, so
        // getLineCount is read after layout has had a chance to run with the new title.
        holder.titleText.post(() -> bindFooter());
    }


    /**
     * A one-line title stretches the left container to the full row height. Longer titles leave
     * its layout params as they are.
     */
    private void bindFooter() {
        RightImgVideoViewHolder holder = (RightImgVideoViewHolder) this.holder;
        //处理媒体布局样式
        int line = holder.titleText.getLineCount();
        if (line == 1) {
            LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) holder.leftContainer.getLayoutParams();
            leftLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.leftContainer.setPadding(holder.leftContainer.getPaddingLeft(), holder.leftContainer.getPaddingTop(),
                    holder.leftContainer.getPaddingRight(), holder.leftContainer.getPaddingBottom());
            holder.leftContainer.setLayoutParams(leftLayoutParams);
        }
    }


    /**
     * The listener captures position at bind time, so a later tap reports the position the row had
     * when it was bound.
     */
    public void setItemClickListener(View view, int position) {
        view.setOnClickListener(view1 -> onItemClick(position, view1));
    }

    private void onItemClick(int position, View view) {
        // With no listener, the tap does nothing.
        if (actionListener == null) {
            return;
        }
        ChannelEvent.ClickEvent event = new ChannelEvent.ClickEvent("relative_video_item_click",
                position, statisticPosition, data);
        actionListener.onChannelEvent(event);
    }

    /**
     * Only large screens get this extra layout pass. Elsewhere a two-line title keeps the
     * container's existing params.
     */
    private void bindHeader() {
        if (ScreenUtil.isLargeScreen()) {
            ((RightImgVideoViewHolder) holder).titleText.post(() -> bindContent());
        }
    }

    /**
     * For a title of one or two lines, the left container is centred vertically and gets a new
     * height; three or more lines change nothing. Example: on a large screen a two-line title
     * yields MATCH_PARENT with CENTER_VERTICAL, and bindFooter then leaves it alone because the
     * count is not 1.
     */
    private void bindContent() {
        RightImgVideoViewHolder holder = (RightImgVideoViewHolder) this.holder;
        //处理媒体布局样式
        int line = holder.titleText.getLineCount();
        if (line == 1 || line == 2) {
            LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) holder.leftContainer.getLayoutParams();
            // The screen check runs again here, when the Runnable executes, instead of relying
            // only on the check in bindHeader.
            leftLayoutParams.height = ScreenUtil.isLargeScreen() ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
            leftLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            holder.leftContainer.setPadding(holder.leftContainer.getPaddingLeft(), holder.leftContainer.getPaddingTop(),
                    holder.leftContainer.getPaddingRight(), holder.leftContainer.getPaddingBottom());
            holder.leftContainer.setLayoutParams(leftLayoutParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.channel_list_new_video_right_img;
    }

    /**
     * 类名：RightImgVideoViewHolder
     * 作用：右图视频的ViewHolder
     */
    static class RightImgVideoViewHolder extends BaseChannelViewHolder {
        /**
         * 频道来源信息
         */
        TextView channelMessage;

        TextView grade;

        /**
         * 左侧区域
         */
        RelativeLayout leftContainer;

        /**
         * 右侧区域
         */
        View rightContainer;

        /**
         * 文本
         */
        AutoSplitTextView titleText;

        /**
         * 视频图片
         */
        GalleryListRecyclingImageView rightImage;

        /**
         * 时间
         */
        TextView duration;

        /**
         * 播放时遮罩
         */
        View playingIcon;

        public LinearLayout topLabelLayout;

        public ImageView topLabelIcon;

        public TextView topLabelTitle;

        public ImageView topLabelArrow;

        /**
         * Looks up all views once per holder. In large-font mode the title size is raised to 16.5,
         * in the scaled-pixel unit that setTextSize uses by default.
         */
        public RightImgVideoViewHolder(View convertView) {
            super(convertView);

            channelMessage = convertView.findViewById(R.id.channel_left_message);
            grade = convertView.findViewById(R.id.left_grade);
            leftContainer = convertView.findViewById(R.id.txt_left_container);
            rightContainer = convertView.findViewById(R.id.image_right_container);
            titleText = convertView.findViewById(R.id.channel_left_text_video);
            if (RefTypeUtil.largeFontMode) {
                titleText.setTextSize(16.5f);
            }

            rightImage = convertView.findViewById(R.id.channel_right_image);
            duration = convertView.findViewById(R.id.tv_video_duration);
            playingIcon = convertView.findViewById(R.id.video_list_playing_icon);

            //顶部标签
            topLabelLayout = convertView.findViewById(R.id.ll_channel_top_label_layout);
            topLabelIcon = convertView.findViewById(R.id.iv_channel_toplabel_icon);
            topLabelTitle = convertView.findViewById(R.id.tv_channel_toplabel_title);
            topLabelArrow = convertView.findViewById(R.id.iv_channel_toplabel_arrow);
        }
    }
}
