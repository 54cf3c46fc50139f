/*
 * Shows a video card in the bottom feed, meant for the download-style ad variant, inside a
 * FollowBigImgVideoHolder. bindViews builds a VideoInfo, connects the video view to the shared
 * listeners and to this presenter, and applies the title style, icon and label. A tap on the play
 * cover dispatches playback. A tap on the item goes through onItemClick, which needs a link, and
 * then through reportAdClick, which routes and reports the click. The video view calls onShow and
 * onHide to switch the play cover. The recorder is set during bind and is read when the item is
 * clicked.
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

/***
 * 底部新闻流大图视频条目
 */
public class FollowBigImgVideoDownloadAdItem extends ItemPresenter implements ViewVisibilityListener {
    /**
     * Set in bindViews after the bean checks. reportAdClick parses the link through it.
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
        // Ads are typed "video_web_ad_body"; other beans keep the type from buildVideoInfo.
        if (data.isAd()) {
            videoInfo.setVideoType("video_web_ad_body");
        }
        ((FollowBigImgVideoHolder) holder).videoView.setOriginVideoInfo(videoInfo);
        ((FollowBigImgVideoHolder) holder).videoView.setMediaPlayerRenderHandlerCallback(this);
        ((FollowBigImgVideoHolder) holder).videoView.setOnControllerListener(mediaListener);
        ((FollowBigImgVideoHolder) holder).videoView.setOnStateChangedListener(playerListener);
        ((FollowBigImgVideoHolder) holder).videoView.setPosition(position);
        VideoUtils.fitViewToScreen(((FollowBigImgVideoHolder) holder).videoView, false);
        RefTypeUtil.applyRefImage(((FollowBigImgVideoHolder) holder).thumbnailView);
        ((FollowBigImgVideoHolder) holder).thumbnailView.setImageUrl(videoInfo.getThumbnail());
        ((FollowBigImgVideoHolder) holder).playCoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls wrap the handler body; playback is
                // dispatched whether or not an item listener is set.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (itemListener != null) {
                    itemListener.onPlayClicked(holder);
                }
                dispatchVideo((BaseChannelVideoViewHolder) holder, videoInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The recorder is created before the click listeners fire, so it captures touch
        // coordinates on the item view.
        clickRecorder = new AdClickPositionRecorder();
        clickRecorder.recordTouchXY(((FollowBigImgVideoHolder) holder).itemView);
        if (data.getLink() != null) {
            // Stores the statistics position on the link, so routing and reporting carry the row
            // index.
            data.getLink().getPageStatisticBean().setRnum(statisticPosition);
        }
        String titleText = data.getTitle();
        ((FollowBigImgVideoHolder) holder).titleView.setText(titleText);
        // Unlike the plain video ad card, this card styles the title and leaves the extra view's
        // visibility as it is.
        ViewStyleUtil.applyTitleStyle(((FollowBigImgVideoHolder) holder).titleView);
        RefTypeUtil.bindIcon(((FollowBigImgVideoHolder) holder).iconView, data.getIcon());
        RefTypeUtil.bindLabel(data, ((FollowBigImgVideoHolder) holder).labelView);

        ((FollowBigImgVideoHolder) holder).itemView.setOnClickListener(view -> onItemClick(data, view));

        // Binds the item menu for this position and updates the read state for the channel.
        RefTypeUtil.bindItemMenu(context, getCallback(channel), view, position, channel, this.data);
        RefTypeUtil.updateReadState(data, channel);
    }

    private void onItemClick(ChannelItemBean data, View view) {
        // The link null check sits here, which is what lets reportAdClick use the link without
        // checking it.
        if (data.getLink() == null) {
            return;
        }
        reportAdClick(data);
    }

    /**
     * Copies the ad id, title and thumbnail onto the bean's own link object before routing. It
     * relies on onItemClick having confirmed that the link exists.
     */
    private void reportAdClick(ChannelItemBean data) {
        Extension link = data.getLink();
        link.setVid(data.getAdId());
        link.setTitle(data.getTitle());
        link.setThumbnail(data.getThumbnail());
        // Only the "upVideoDownImageDownload" style replaces the link type. Any other style,
        // including "upVideoDownImage", leaves it unchanged.
        if (TextUtils.equals("upVideoDownImageDownload", data.getViewFromStyle()))
            link.setType(data.getViewFromStyle());
        // The recorder builds the routed extension from the link, using the touch position it
        // captured.
        Extension extension = clickRecorder.parseAdExtension(link);
        LinkRouter.startByExtension(context, extension, 1, channel);
        reportAsyncClick(data);
    }

    /**
     * 上报广告点击
     **/
    private void reportAsyncClick(@NonNull final ChannelItemBean data) {
        // Non-ad beans navigate without sending a report.
        if (!data.isAd()) return;
        String adId = data.getAdId();
        String pid = data.getPid();
        AdMaterial content = data.getCarouselAdvContent();
        // Carousel ad content, when present, supplies both adId and pid in place of the bean's own
        // values.
        if (content != null) {
            adId = content.getAdId();
            pid = content.getPid();
        }
        // An empty string stands in for the channel id when there is no channel.
        RefTypeUtil.sendAsyncClick(data.getAsync_click(), data.getLink(), adId, pid, ShowTypeUtil.getShowType(data), channel != null ? channel.getId() : "");
    }

    @Override
    public void onShow() {
        // The video view calls this because the presenter is its render handler callback. It hides
        // the cover and notifies the listener.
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
        // Shows the cover again and skips the listener.
        if (holder == null) {
            return;
        }
        ((FollowBigImgVideoHolder) holder).playCoverLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        // Uses the same layout as the plain video ad presenter.
        return R.layout.follow_video_bigimg_ad_card;
    }
}
