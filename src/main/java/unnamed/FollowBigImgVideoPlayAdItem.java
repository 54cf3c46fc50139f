/*
 * Shows a playable video ad with an ad banner below it, inside a FollowBigImgVideoPlayViewHolder.
 * bindViews stamps the statistics position, types the VideoInfo as "video_new_ad_body" and fits
 * the video view to the screen, adapting it further when ScreenUtil asks for that. It then binds
 * the title, icon, label, ad text and ad image. Four views open the ad page through openAdPage,
 * which starts AdDetailActivity and sends an async click. The play cover instead starts playback.
 * onShow and onHide, called back by the video view, switch the cover.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FollowBigImgVideoPlayViewHolder;

/**
 * 底部新闻流大图广告视频条目
 */
public class FollowBigImgVideoPlayAdItem extends ItemPresenter implements ViewVisibilityListener {
    private AdClickPositionRecorder clickRecorder;

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    public FollowBigImgVideoPlayViewHolder findHeaderWrapper(View view) {
        return new FollowBigImgVideoPlayViewHolder(view);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) {
            return;
        }
        final ChannelItemBean data = (ChannelItemBean) this.data.getData();
        if (data == null) return;
        // The recorder registers for touch coordinates on the item view on each bind.
        clickRecorder = new AdClickPositionRecorder();
        clickRecorder.recordTouchXY(((FollowBigImgVideoPlayViewHolder) holder).itemView);
        if (data.getLink() != null) {
            data.getLink().getPageStatisticBean().setRnum(statisticPosition);
        }
        final VideoInfo videoInfo = VideoUtils.buildVideoInfo(data);
        // This card uses the new ad video type for every bean, with no isAd check.
        videoInfo.setVideoType("video_new_ad_body");
        ((FollowBigImgVideoPlayViewHolder) holder).videoView.setOriginVideoInfo(videoInfo);
        ((FollowBigImgVideoPlayViewHolder) holder).videoView.setMediaPlayerRenderHandlerCallback(this);
        ((FollowBigImgVideoPlayViewHolder) holder).videoView.setOnControllerListener(mediaListener);
        ((FollowBigImgVideoPlayViewHolder) holder).videoView.setOnStateChangedListener(playerListener);
        ((FollowBigImgVideoPlayViewHolder) holder).videoView.setPosition(position);
        VideoUtils.fitViewToScreen(((FollowBigImgVideoPlayViewHolder) holder).videoView, false);
        // The extra video view adaptation runs only when ScreenUtil reports that it is needed, and
        // after the base fit.
        if (ScreenUtil.needsAdaptation()) {
            ViewStyleUtil.adaptVideoView(((FollowBigImgVideoPlayViewHolder) holder).videoView);
        }
        // The thumbnail, ad text and ad image all come from videoInfo, not from the bean.
        RefTypeUtil.applyRefImage(((FollowBigImgVideoPlayViewHolder) holder).thumbnailView);
        ((FollowBigImgVideoPlayViewHolder) holder).thumbnailView.setImageUrl(videoInfo.getThumbnail());
        String titleText = data.getTitle();
        ((FollowBigImgVideoPlayViewHolder) holder).titleView.setText(titleText);
        RefTypeUtil.bindIcon(((FollowBigImgVideoPlayViewHolder) holder).iconView, data.getIcon());
        RefTypeUtil.bindLabel(data, ((FollowBigImgVideoPlayViewHolder) holder).labelView);

        ((FollowBigImgVideoPlayViewHolder) holder).adTextView.setText(videoInfo.getAdText());
        ((FollowBigImgVideoPlayViewHolder) holder).adImageView.setImageUrl(videoInfo.getAdImg());

        ((FollowBigImgVideoPlayViewHolder) holder).adClickView.setOnClickListener(view -> onAdClickViewClicked(videoInfo, view));

        ((FollowBigImgVideoPlayViewHolder) holder).adPageView.setOnClickListener(view -> onAdPageClicked(videoInfo, view));

        ((FollowBigImgVideoPlayViewHolder) holder).titleView.setOnClickListener(view -> onAdImageClicked(videoInfo, view));

        ((FollowBigImgVideoPlayViewHolder) holder).labelView.setOnClickListener(view -> onAdTextClicked(videoInfo, view));


        ((FollowBigImgVideoPlayViewHolder) holder).extraView.setVisibility(View.GONE);

        ((FollowBigImgVideoPlayViewHolder) holder).playCoverLayout.setOnClickListener(view -> onAdClicked(videoInfo, view));

        // The menu and read state are bound last, after every click target is wired.
        RefTypeUtil.bindItemMenu(context, getCallback(channel), view, position, channel, this.data);
        RefTypeUtil.updateReadState(data, channel);
    }

    /**
     * The ad click view is the only target that opens the getAdClick URL. The other ad targets
     * open getAdPage.
     */
    private void onAdClickViewClicked(VideoInfo videoInfo, View view) {
        openAdPage(videoInfo.getAdClick(), videoInfo);
    }

    /**
     * The ad page view opens getAdPage.
     */
    private void onAdPageClicked(VideoInfo videoInfo, View view) {
        openAdPage(videoInfo.getAdPage(), videoInfo);
    }

    /**
     * This handler is attached to the title view and opens getAdPage.
     */
    private void onAdImageClicked(VideoInfo videoInfo, View view) {
        openAdPage(videoInfo.getAdPage(), videoInfo);
    }

    /**
     * This handler is attached to the label view and opens getAdPage.
     */
    private void onAdTextClicked(VideoInfo videoInfo, View view) {
        openAdPage(videoInfo.getAdPage(), videoInfo);
    }

    /**
     * A tap on the play cover starts playback and does not open the ad page. The listener is
     * optional.
     */
    private void onAdClicked(VideoInfo videoInfo, View view) {
        if (itemListener != null) {
            itemListener.onPlayClicked(holder);
        }
        dispatchVideo((BaseChannelVideoViewHolder) holder, videoInfo);
    }

    /**
     * A null videoInfo does nothing. An empty URL skips opening the page but still reports the
     * click. For example, a missing getAdClick URL still sends the async click.
     */
    private void openAdPage(String url, VideoInfo videoInfo) {
        if (videoInfo != null) {
            if (!TextUtils.isEmpty(url)) {
                Intent intentAd = new Intent();
                intentAd.setClass(context, AdDetailActivity.class);
                intentAd.putExtra("URL", url);
                // Flags the opened URL as an ad for the detail screen.
                intentAd.putExtra("extra.com.ifeng.extra_url_isad", true);
                // 传递监测地址
                intentAd.putExtra("pagemonitoropen", videoInfo.getPageMonitorOpen());
                // The open and close monitor addresses go with the intent so the detail screen can
                // report them.
                intentAd.putExtra("pagemonitorclose", videoInfo.getPageMonitorClose());
                // The activity starts from the presenter's context, and the click report is then
                // sent without a link object.
                context.startActivity(intentAd);
            }
            // 广告栏点击上报
            RefTypeUtil.sendAsyncClick(videoInfo.getAsync_click(), null, videoInfo.getId(), videoInfo.getPid(), videoInfo.getShowType(), channel != null ? channel.getId() : "");
        }
    }

    @Override
    public void onShow() {
        // The video view calls this back because the presenter was passed to it as render handler
        // callback. It hides the cover and notifies the listener.
        if (holder == null) {
            return;
        }
        ((FollowBigImgVideoPlayViewHolder) holder).playCoverLayout.setVisibility(View.GONE);
        if (itemListener != null) {
            itemListener.onCoverHidden(holder);
        }
    }

    @Override
    public void onHide() {
        // Shows the cover again and does not notify the listener.
        if (holder == null) {
            return;
        }
        ((FollowBigImgVideoPlayViewHolder) holder).playCoverLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        // Uses its own layout, which holds the ad banner views.
        return R.layout.follow_ad_bigimg_play;
    }


}
