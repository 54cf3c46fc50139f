package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.BigImgTvVideoViewHolder;

/**
 * A feed video shown as a big picture card: cover, duration, title and source; the play button
 * plays the video in the card (through the list's video listener) and a tap elsewhere opens the
 * item's link. The video frame takes the feed's default ratio unless a subclass sets its own
 * (it clears useDefaultRatio before this bind).
 */
public class VideoItemPresenter extends ItemPresenter {

    /** Height over width of the feed's big picture cards. */
    static final float DEFAULT_RATIO = 0.5F;

    protected boolean useDefaultRatio = true;

    /** The video type the card's player is given (it picks the player's controller). */
    protected String videoType = VideoInfo.VIDEO_BIG_IMG_PLAY;

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return new BigImgTvVideoViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.channel_big_img_video_item;
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) return;
        final ChannelItemBean item = (ChannelItemBean) data.getData();
        if (item == null) return;
        final BigImgTvVideoViewHolder videoHolder = (BigImgTvVideoViewHolder) holder;
        if (useDefaultRatio) {
            videoHolder.videoContainer.setRatio(DEFAULT_RATIO);
        }
        RefTypeUtil.bindTitle(context, item, videoHolder.titleView);
        RefTypeUtil.setImagePlaceholder(context, videoHolder.thumbnailView);
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            videoHolder.thumbnailView.setImageUrl(item.getThumbnail());
        }
        String duration = item.getPhvideo() == null ? "" : RefTypeUtil.formatDuration(item.getPhvideo().getLength());
        videoHolder.durationView.setText(duration);
        videoHolder.durationView.setVisibility(TextUtils.isEmpty(duration) ? View.GONE : View.VISIBLE);
        videoHolder.sourceView.setText(item.getSource());
        videoHolder.sourceView.setVisibility(TextUtils.isEmpty(item.getSource()) ? View.GONE : View.VISIBLE);

        final VideoInfo videoInfo = VideoUtils.buildVideoInfo(item);
        videoInfo.setVideoType(videoType);
        videoHolder.videoContainer.setOriginVideoInfo(videoInfo);
        videoHolder.videoContainer.setOnControllerListener(mediaListener);
        videoHolder.videoContainer.setOnStateChangedListener(playerListener);
        videoHolder.videoContainer.setPosition(position);
        videoHolder.playView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onVideoClick(holder);
            }
            dispatchVideo(videoHolder, videoInfo);
        });
        RefTypeUtil.bindItemClick(context, item, videoHolder.titleView, channel, view, statisticPosition);
    }
}
