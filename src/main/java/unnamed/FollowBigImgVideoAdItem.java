/*
 * Shows a video ad or a plain video card in the bottom feed: a thumbnail, a play cover, a title,
 * an icon and a label, all held in a FollowBigImgVideoHolder. bindViews builds a VideoInfo from
 * the bean and gives it, the shared media and player listeners and this presenter to the video
 * view. It then wires two click paths. A tap on the play cover starts playback through
 * dispatchVideo. A tap on the item runs reportAdClick, which routes through LinkRouter and sends
 * an async ad click. The video view calls onShow and onHide, which switch the play cover. The
 * recorder that reportAdClick reads is only set once bindViews has got past its early returns.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FollowBigImgVideoHolder;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 底部新闻流大图广告视频条目
 */
public class FollowBigImgVideoAdItem extends ItemPresenter implements ViewVisibilityListener {
    /**
     * Set on each bind. reportAdClick passes the link through it, so it must be set before the
     * item can be clicked.
     */
    private AdClickPositionRecorder clickRecorder;

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    public FollowBigImgVideoHolder findHeaderWrapper(View view) {
        return new FollowBigImgVideoHolder(view);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) {
            return;
        }
        final ChannelItemBean data = (ChannelItemBean) this.data.getData();
        if (data == null) return;
        final VideoInfo videoInfo = VideoUtils.buildVideoInfo(data);
        // Ad beans get the "video_web_ad_body" type; a non-ad bean keeps the type that
        // buildVideoInfo gave it.
        if (data.isAd()) {
            videoInfo.setVideoType("video_web_ad_body");
        }
        ((FollowBigImgVideoHolder) holder).videoView.setOriginVideoInfo(videoInfo);
        ((FollowBigImgVideoHolder) holder).videoView.setMediaPlayerRenderHandlerCallback(this);
        ((FollowBigImgVideoHolder) holder).videoView.setOnControllerListener(mediaListener);
        ((FollowBigImgVideoHolder) holder).videoView.setOnStateChangedListener(playerListener);
        ((FollowBigImgVideoHolder) holder).videoView.setPosition(position);
        VideoUtils.fitViewToScreen(((FollowBigImgVideoHolder) holder).videoView, false);
        // The thumbnail is prepared before its URL is set, and it takes the URL from videoInfo,
        // not straight from the bean.
        RefTypeUtil.applyRefImage(((FollowBigImgVideoHolder) holder).thumbnailView);
        ((FollowBigImgVideoHolder) holder).thumbnailView.setImageUrl(videoInfo.getThumbnail());
        ((FollowBigImgVideoHolder) holder).playCoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls wrap the whole handler, so the exit
                // call must stay last.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The item listener is optional. Playback is dispatched even when no listener is
                // set.
                if (itemListener != null) {
                    itemListener.onPlayClicked(holder);
                }
                dispatchVideo((BaseChannelVideoViewHolder) holder, videoInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        clickRecorder = new AdClickPositionRecorder();
        clickRecorder.recordTouchXY(((FollowBigImgVideoHolder) holder).itemView);
        if (data.getLink() != null) {
            data.getLink().getPageStatisticBean().setRnum(statisticPosition);
        }
        // The title is set as plain text, and the extra view is hidden for this card.
        String titleText = data.getTitle();
        ((FollowBigImgVideoHolder) holder).titleView.setText(titleText);
        ((FollowBigImgVideoHolder) holder).extraView.setVisibility(View.GONE);
        ((FollowBigImgVideoHolder) holder).itemView.setOnClickListener(view -> onItemClick(data, view));
        RefTypeUtil.bindIcon(((FollowBigImgVideoHolder) holder).iconView, data.getIcon());
        RefTypeUtil.bindLabel(data, ((FollowBigImgVideoHolder) holder).labelView);
        // The item menu is bound for this row's position, with a callback taken from the channel.
        RefTypeUtil.bindItemMenu(context, getCallback(channel), view, position, channel, this.data);
        RefTypeUtil.updateReadState(data, channel);
    }

    /**
     * The clicked view is ignored, and every tap on the item goes to reportAdClick.
     */
    private void onItemClick(ChannelItemBean data, View view) {
        reportAdClick(data);
    }

    /**
     * Writes the ad id, title and thumbnail onto the bean's own link object before routing.
     * Does nothing when the bean has no link object.
     */
    private void reportAdClick(ChannelItemBean data) {
        Extension link = data.getLink();
        if (link == null) return;
        link.setVid(data.getAdId());
        link.setTitle(data.getTitle());
        link.setThumbnail(data.getThumbnail());
        // Only the "upVideoDownImage" style overrides the link type. For example, a bean with any
        // other style keeps the type its link already had.
        if (TextUtils.equals("upVideoDownImage", data.getViewFromStyle()))
            link.setType(data.getViewFromStyle());
        // The recorder turns the link into the extension that is routed, using the touch position
        // it captured during bind.
        Extension extension = clickRecorder.parseAdExtension(link);
        LinkRouter.startByExtension(context, extension, 1, channel);
        // The ad click is reported after navigation starts, and only for ad beans.
        reportAsyncClick(data);
    }

    /**
     * 上报广告点击
     **/
    private void reportAsyncClick(@NonNull final ChannelItemBean data) {
        // A non-ad bean still navigates but sends no click report.
        if (!data.isAd()) return;
        String adId = data.getAdId();
        String pid = data.getPid();
        AdMaterial content = data.getCarouselAdvContent();
        // Carousel content, when present, replaces both ids. For example, a bean with adId "a1"
        // and carousel adId "c7" reports "c7", together with the carousel's pid.
        if (content != null) {
            adId = content.getAdId();
            pid = content.getPid();
        }
        // A missing channel sends an empty channel id instead of failing.
        RefTypeUtil.sendAsyncClick(data.getAsync_click(), data.getLink(), adId, pid, ShowTypeUtil.getShowType(data), channel != null ? channel.getId() : "");
    }

    @Override
    public void onShow() {
        // The video view calls this back because the presenter was passed to it as its render
        // handler callback. It hides the play cover so the video can be seen and tells the item
        // listener.
        if (holder == null) {
            return;
        }
        ((FollowBigImgVideoHolder) holder).playCoverLayout.setVisibility(View.GONE);
        if (itemListener != null) {
            itemListener.onCoverHidden(holder);
        }
    }

    @Override
    public void onHide() {
        // Restores the play cover and does not notify the listener, unlike onShow.
        if (holder == null) {
            return;
        }
        ((FollowBigImgVideoHolder) holder).playCoverLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        // Uses the same layout as the download-style video ad presenter.
        return R.layout.follow_video_bigimg_ad_card;
    }
}
