/*
 * Binds a video ad row in a channel list. bindViews turns the ChannelItemBean into a VideoInfo,
 * configures the player layout, and shows the thumbnail, title and formatted duration. bindItem
 * then shows the app name and icon, records the touch position, and makes both the cover and the
 * whole row open the ad. openAd notifies the item listener, resets video, fills the bean's link
 * extension with the ad id, title and thumbnail, routes through LinkRouter, and reports an
 * asynchronous click. onShow and onHide toggle the cover using the holder saved by the last bind.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.VideoChannelAdItemViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class VideoChannelAdItem extends ItemPresenter implements ViewVisibilityListener {
    private Context bindContext;
    /**
     * Set on each complete bind. onShow and onHide read it without a null check, so a bind must
     * have completed before either is called.
     */
    private VideoChannelAdItemViewHolder videoHolder;

    /**
     * Recreated in bindItem on each bind, and read in openAd to build the routed extension with
     * the recorded touch position.
     */
    private AdClickPositionRecorder clickRecorder;

    @Override
    public BaseChannelViewHolder createHolder(View contentView) {
        return findHeaderWrapper(contentView);
    }

    public VideoChannelAdItemViewHolder findHeaderWrapper(View contentView) {
        return new VideoChannelAdItemViewHolder(contentView);
    }

    @Override
    protected void bindViews() {
        if(isIncomplete()){
            return;
        }
        ChannelItemBean adv = (ChannelItemBean) data.getData();
        if(adv == null){
            return;
        }
        bindContext = context;
        videoHolder = (VideoChannelAdItemViewHolder) holder;

        final VideoInfo videoInfo = VideoUtils.toVideoInfo(adv);
        videoInfo.setVideoType("video_ad_body");
        ((VideoChannelAdItemViewHolder) holder).playerLayout.setOriginVideoInfo(videoInfo);
        ((VideoChannelAdItemViewHolder) holder).playerLayout.setMediaPlayerRenderHandlerCallback(this);
        ((VideoChannelAdItemViewHolder) holder).playerLayout.setOnControllerListener(mediaListener);
        ((VideoChannelAdItemViewHolder) holder).playerLayout.setOnStateChangedListener(playerListener);
        ((VideoChannelAdItemViewHolder) holder).playerLayout.setPosition(position);

        VideoUtils.setupPlayer(((VideoChannelAdItemViewHolder) holder).playerLayout, false);
        if (ScreenUtil.isLargeScreen()) {
            ViewStyleUtil.adjustPlayerSize(videoHolder.playerLayout);
        }
        // 加载图片
        RefTypeUtil.applyRefImage(((VideoChannelAdItemViewHolder) holder).thumbnailView);
        String url = videoInfo.getThumbnail();
        ((VideoChannelAdItemViewHolder) holder).thumbnailView.setImageUrl(url);
        // 加载视频标题
        ((VideoChannelAdItemViewHolder) holder).titleView.setText(videoInfo.getTitle());
        boolean isPlayTimeEmpty = true;
        // The duration shows only when formatting the video length yields non-empty text.
        // Otherwise the view is hidden, so it never keeps the visibility from a previous bind.
        String time = RefTypeUtil.formatDuration(adv.getPhvideo().getLength());
        if (!TextUtils.isEmpty(time)) {
            isPlayTimeEmpty = false;
            ((VideoChannelAdItemViewHolder) holder).durationView.setVisibility(View.VISIBLE);
            ((VideoChannelAdItemViewHolder) holder).durationView.setText(time);
        }
        if (isPlayTimeEmpty) {
            ((VideoChannelAdItemViewHolder) holder).durationView.setVisibility(View.GONE);
        }
        // The position, holder, channel and statistics flag are passed in explicitly rather than
        // read from fields.
        bindItem(adv, position, (VideoChannelAdItemViewHolder) holder, channel, statisticPosition);
        RefTypeUtil.updateReadState(adv, channel);
    }

    @Override
    public void onShow() {
        LogUtil.d(TAG, "startMediaPlayerAction");
        videoHolder.coverLayout.setVisibility(View.GONE);
        if (itemListener != null) {
            itemListener.onPlayStart(videoHolder);
        }
    }

    @Override
    public void onHide() {
        videoHolder.coverLayout.setVisibility(View.VISIBLE);
    }


    private void bindItem(final ChannelItemBean bean,final int position,final VideoChannelAdItemViewHolder holder,
                          final Channel channelItem, String statisticFlag) {
        // A null bean leaves the app name, label and click handlers as they were.
        if (bean == null) {
            return;
        }
        bindAppName(bean, holder);
        RefTypeUtil.bindIcon(holder.adLabelView, bean.getIcon());
        clickRecorder = new AdClickPositionRecorder();
        clickRecorder.recordTouchXY(holder.itemView);
        // The cover and the whole row get identical handlers, so a tap on either opens the ad.
        holder.coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAd(bean, channelItem);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAd(bean, channelItem);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        RefTypeUtil.bindRefItem(getCallback(channelItem), holder.itemView,
                data, bindContext, position, channelItem);
    }

    private void openAd(ChannelItemBean bean, Channel channelItem) {
        if (itemListener != null) {
            itemListener.onAdClick();
        }
        // The listener is notified first, and video is reset before navigation starts.
        notifyVideoReset();
        Extension link = bean.getLink();
        // The bean's own link extension is changed in place: vid comes from the ad id, and the
        // title and thumbnail are copied. The type is replaced by the view-from style only when
        // that style equals "videotab".
        link.setVid(bean.getAdId());
        link.setTitle(bean.getTitle());
        link.setThumbnail(bean.getThumbnail());
        if (TextUtils.equals("videotab", bean.getViewFromStyle())) {
            link.setType(bean.getViewFromStyle());
        }
        // The recorder turns the link into the extension handed to the router, carrying the touch
        // position from the latest bind.
        LinkRouter.startByExtension(bindContext, clickRecorder.parseAdExtension(link), 1, channelItem);
        // The click is reported after routing. When no channel is given, the channel id is an
        // empty string.
        RefTypeUtil.sendAsyncClick(bean.getAsync_click(),
                null,
                bean.getAdId(),
                bean.getPid(),
                ShowTypeUtil.getShowType(bean),
                channelItem != null?channelItem.getId(): "");
    }

    private void bindAppName(ChannelItemBean bean,VideoChannelAdItemViewHolder holder) {
        String appName = bean.getLink().getAppname();
        // An empty app name hides both the name and the icon. Otherwise the icon is generated from
        // the name by AppIconFactory.
        if(TextUtils.isEmpty(appName)) {
            holder.appNameView.setVisibility(View.GONE);
            holder.appIconView.setVisibility(View.GONE);
        } else {
            holder.appNameView.setVisibility(View.VISIBLE);
            holder.appNameView.setText(appName);

            holder.appIconView.setVisibility(View.VISIBLE);
            holder.appIconView.setImageBitmap(AppIconFactory.getInstance().createIcon(appName));
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.video_channel_list_ad_item;
    }
}
