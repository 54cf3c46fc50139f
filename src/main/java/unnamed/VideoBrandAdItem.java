/*
 * Binds a brand video ad row that embeds a player. bindViews converts the ChannelItemBean to a
 * VideoInfo, configures the player layout with this presenter as the render callback and the
 * inherited listeners, loads the thumbnail, title and ad text, and wires the click handlers.
 * Tapping the cover notifies the item listener and dispatches playback. The ad button, info block,
 * title and source open an ad detail page and report an asynchronous click. onShow and onHide
 * toggle the cover layout, using the holder saved in videoHolder by the last bind.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.VideoBrandAdViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class VideoBrandAdItem extends ItemPresenter implements ViewVisibilityListener {
    private Context bindContext;
    /**
     * Saved on bind so that onShow and onHide can reach the cover layout. It stays null until the
     * first complete bind, which is why both methods return early on null.
     */
    private VideoBrandAdViewHolder videoHolder;

    @Override
    public BaseChannelViewHolder createHolder(View contentView) {
        return findHeaderWrapper(contentView);
    }

    public VideoBrandAdViewHolder findHeaderWrapper(View contentView) {
        return new VideoBrandAdViewHolder(contentView);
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
        videoHolder = (VideoBrandAdViewHolder) holder;

        final VideoInfo videoInfo = VideoUtils.toVideoInfo(adv);
        // Marks this VideoInfo with the type "video_new_ad_body". VideoChannelAdItem sets
        // "video_ad_body" instead.
        videoInfo.setVideoType("video_new_ad_body");
        ((VideoBrandAdViewHolder) holder).playerLayout.setOriginVideoInfo(videoInfo);
        ((VideoBrandAdViewHolder) holder).playerLayout.setMediaPlayerRenderHandlerCallback(this);
        ((VideoBrandAdViewHolder) holder).playerLayout.setOnControllerListener(mediaListener);
        ((VideoBrandAdViewHolder) holder).playerLayout.setOnStateChangedListener(playerListener);
        ((VideoBrandAdViewHolder) holder).playerLayout.setPosition(position);

        // Player setup runs after every listener and the position are attached. The size
        // adjustment applies only on large screens.
        VideoUtils.setupPlayer(((VideoBrandAdViewHolder) holder).playerLayout, false);
        if (ScreenUtil.isLargeScreen()) {
            ViewStyleUtil.adjustPlayerSize(videoHolder.playerLayout);
        }
        // 加载图片
        RefTypeUtil.applyRefImage(((VideoBrandAdViewHolder) holder).thumbnailView);
        ((VideoBrandAdViewHolder) holder).thumbnailView.setImageUrl(videoInfo.getThumbnail());
        // 加载视频标题
        if (!TextUtils.isEmpty(videoInfo.getTitle())) {
            ((VideoBrandAdViewHolder) holder).titleView.setText(videoInfo.getTitle());
            ((VideoBrandAdViewHolder) holder).titleView.setVisibility(View.VISIBLE);
            // 适配字体
            ViewStyleUtil.applyTitleFontSize(((VideoBrandAdViewHolder) holder).titleView);
        } else {
            ((VideoBrandAdViewHolder) holder).titleView.setVisibility(View.GONE);
        }
        ((VideoBrandAdViewHolder) holder).adTextView.setText(videoInfo.getAdText());
        ((VideoBrandAdViewHolder) holder).adImageView.setImageUrl(videoInfo.getAdImg());
        ((VideoBrandAdViewHolder) holder).coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (itemListener != null) {
                    // The item listener hears about the play tap before playback is dispatched.
                    // With no listener, playback is still dispatched.
                    itemListener.onPlayClick(holder);
                }
                dispatchVideo((BaseChannelVideoViewHolder) holder, videoInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((VideoBrandAdViewHolder) holder).adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The ad button opens the ad click URL, while the info layout, title and source
                // all open the ad page URL.
                openAdDetail(context, videoInfo.getAdClick(), videoInfo, channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((VideoBrandAdViewHolder) holder).adInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAdDetail(context, videoInfo.getAdPage(), videoInfo, channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((VideoBrandAdViewHolder) holder).titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAdDetail(context, videoInfo.getAdPage(), videoInfo, channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((VideoBrandAdViewHolder) holder).sourceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAdDetail(context, videoInfo.getAdPage(), videoInfo, channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        RefTypeUtil.bindIcon(((VideoBrandAdViewHolder) holder).adLabelView, adv.getIcon());
        // The source text prefers the subscription's category name. The bean's source is used only
        // when that name is missing or empty; for example, an empty category name with source "S"
        // shows "S". When both are empty, the view keeps its previous text, and font sizing
        // applies only in the source branch.
        boolean isSubscribeNameFilled = false;
        if (adv.getSubscribe() != null) {// 订阅对象的名字显示优先
            String authorName = adv.getSubscribe().getCatename();
            if (!TextUtils.isEmpty(authorName)) {
                ((VideoBrandAdViewHolder) holder).sourceView.setText(authorName);
                isSubscribeNameFilled = true;
            }
        }
        if (!isSubscribeNameFilled
                && !TextUtils.isEmpty(((ChannelItemBean) adv).getSource())) {
            ((VideoBrandAdViewHolder) holder).sourceView.setText(adv.getSource());
            ViewStyleUtil.applySubtitleFontSize(((VideoBrandAdViewHolder) holder).sourceView);// 适配字体
        }
        // Passes the whole data wrapper, not the unwrapped bean, together with the context saved
        // earlier in this bind.
        RefTypeUtil.bindRefItem(getCallback(channel), ((VideoBrandAdViewHolder) holder).itemView, data, bindContext, position, channel);
        RefTypeUtil.updateReadState(adv, channel);
    }

    private void openAdDetail(Context context, String url, VideoInfo videoInfo, Channel channelID) {
        // An empty URL skips starting the activity, but the asynchronous click report below is
        // still sent.
        if (!TextUtils.isEmpty(url)) {// 跳转判断
            final Intent intent = new Intent();
            intent.setClass(context, AdDetailActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("extra.com.ifeng.extra_url_isad", true);
            // The page monitor open and close values from the VideoInfo travel as extras,
            // alongside the URL and an ad flag.
            intent.putExtra("pagemonitoropen",
                    videoInfo.getPageMonitorOpen());
            intent.putExtra("pagemonitorclose",
                    videoInfo.getPageMonitorClose());

            context.startActivity(intent);
        }
        // When no channel is given, the channel id is sent as an empty string.
        RefTypeUtil.sendAsyncClick(videoInfo.getAsync_click(),
                null,
                videoInfo.getId(),
                videoInfo.getPid(),
                videoInfo.getShowType(),
                channelID != null?channelID.getId(): "");
    }

    @Override
    public void onShow() {
        if (videoHolder == null) {
            return;
        }
        // Hiding the cover exposes the player area. The item listener is then told that playback
        // started for this holder.
        videoHolder.coverLayout.setVisibility(View.GONE);
        if (itemListener != null) {
            itemListener.onPlayStart(videoHolder);
        }
    }

    @Override
    public void onHide() {
        if (videoHolder == null) {
            return;
        }
        // Restores the cover layout when the row is hidden.
        videoHolder.coverLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_brand_ad_list_item;
    }
}
