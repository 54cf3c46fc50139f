/*
 * Binds a video advertisement row that plays inline. bindViews builds a VideoInfo from the
 * ChannelItemBean, configures the video view with it, and wires the play cover to dispatch
 * playback and the row to open the ad link. It then fills tags, source, date and day or night
 * colors. The context, holder and night flag are stored in fields because onShow and onHide run
 * later, outside binding; both return early until a holder is bound. A row tap fills the ad's
 * link, opens it through LinkRouter, then sends an async click report for ad items.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.BigImgAdVideoViewHolder;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ChannelVideoAdHolderItem extends ItemPresenter implements ViewVisibilityListener {
    /**
     * Context captured at bind time and read by applyNightMode, bindAdTags, bindRefItem and
     * handleAdClick instead of this.context.
     */
    private Context boundContext;
    /**
     * Typed holder kept for onShow and onHide; it stays null until the first bind, which both
     * methods check.
     */
    private BigImgAdVideoViewHolder videoHolder;

    /**
     * Set from isItemNight in applyNightMode and read by onHide to decide whether the mask returns
     * when the video is hidden.
     */
    private boolean nightMode = false;

    /**
     * Recreated on each bind; handleAdClick uses it to turn the item's link into the Extension
     * that gets opened.
     */
    private AdClickPositionRecorder clickRecorder;

    @Override
    public int getLayoutId() {
        return R.layout.video_ad_big_img_item;
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) {
            return;
        }
        ChannelItemBean channelItemBean = (ChannelItemBean) this.data.getData();
        if (channelItemBean == null) {
            return;
        }
        this.boundContext = this.context;
        this.videoHolder = (BigImgAdVideoViewHolder) this.holder;
        // The VideoInfo feeds the player and also supplies the title text; ad items get the video
        // type "video_web_ad_body" before it is handed to the video view.
        final VideoInfo videoInfo = VideoUtils.buildVideoInfo(channelItemBean);
        if (channelItemBean.isAd()) {
            videoInfo.setVideoType("video_web_ad_body");
        }
        this.videoHolder.videoView.setOriginVideoInfo(videoInfo);
        // The presenter itself is passed as the render handler callback, while mediaListener and
        // playerListener come from the base presenter.
        this.videoHolder.videoView.setMediaPlayerRenderHandlerCallback(this);
        this.videoHolder.videoView.setOnControllerListener(this.mediaListener);
        this.videoHolder.videoView.setOnStateChangedListener(this.playerListener);
        this.videoHolder.videoView.setPosition(this.position);
        VideoUtils.applyControllerMode(this.videoHolder.videoView, false);
        // The thumbnail URL set just below from the VideoInfo is replaced at the end of
        // applyNightMode, which runs last, by the bean's thumbnail or a default drawable.
        RefTypeUtil.applyRefImage(((BigImgAdVideoViewHolder) this.holder).thumbnailView);
        ((BigImgAdVideoViewHolder) this.holder).thumbnailView.setImageUrl(videoInfo.getThumbnail());
        ((BigImgAdVideoViewHolder) this.holder).titleView.setText(videoInfo.getTitle());
        ((BigImgAdVideoViewHolder) this.holder).playCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Instrumentation enter and exit calls bracket the handler; the item listener is
                // told about the play click before the holder and prepared VideoInfo go to
                // dispatchVideo.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (ChannelVideoAdHolderItem.this.itemListener != null) {
                    ChannelVideoAdHolderItem.this.itemListener.onVideoPlayClick(ChannelVideoAdHolderItem.this.holder);
                }
                ChannelVideoAdHolderItem.this.dispatchVideo((BaseChannelVideoViewHolder) ChannelVideoAdHolderItem.this.holder, videoInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.clickRecorder = new AdClickPositionRecorder();
        this.clickRecorder.recordTouchXY(((BigImgAdVideoViewHolder) this.holder).itemView);
        ((BigImgAdVideoViewHolder) this.holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // A tap anywhere else on the row opens the ad rather than playing it; position and
                // channel are read from the fields when the tap happens.
                ChannelVideoAdHolderItem.this.handleAdClick(channelItemBean, ChannelVideoAdHolderItem.this.position, ChannelVideoAdHolderItem.this.channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Tags, source and date are bound before bindRefItem, and the color pass runs last so its
        // text colors win.
        bindAdTags(this.context, (BigImgAdVideoViewHolder) this.holder, channelItemBean, this.channel);
        RefTypeUtil.bindRefItem(getCallback(this.channel), ((BigImgAdVideoViewHolder) this.holder).itemView, this.data, this.boundContext, this.position, this.channel);
        ViewStyleUtil.applyTextStyle(((BigImgAdVideoViewHolder) this.holder).titleView);
        RefTypeUtil.updateReadState(channelItemBean, this.channel);
        applyNightMode(channelItemBean, (BigImgAdVideoViewHolder) this.holder);
    }

    /**
     * Stores the night flag, then applies either the day palette, with image placeholder and day
     * default image, or the night palette with a visible mask. Finally it sets the thumbnail: the
     * bean's URL when non-empty, otherwise the day ad default or, for night items, the dark video
     * default.
     */
    private void applyNightMode(ChannelItemBean channelItemBean, BigImgAdVideoViewHolder bigImgAdVideoViewHolder) {
        this.nightMode = channelItemBean.isItemNight();
        int defaultImage = R.drawable.dark_video_default_img;
        if (!this.nightMode) {
            RefTypeUtil.setImagePlaceholder(this.boundContext, bigImgAdVideoViewHolder.thumbnailView);
            bigImgAdVideoViewHolder.thumbnailView.setDefaultImage(R.drawable.bigimg_default);
            bigImgAdVideoViewHolder.maskView.setVisibility(View.GONE);
            bigImgAdVideoViewHolder.titleView.setTextColor(this.boundContext.getResources().getColor(R.color.day_212223_night_CFCFD1));
            bigImgAdVideoViewHolder.appSourceView.setTextColor(this.boundContext.getResources().getColor(R.color.day_4D4D4D_night_A6A6AD));
            bigImgAdVideoViewHolder.sourceView.setTextColor(this.boundContext.getResources().getColor(R.color.day_9E9E9E_night_626266));
            bigImgAdVideoViewHolder.timeView.setTextColor(this.boundContext.getResources().getColor(R.color.day_9E9E9E_night_626266));
            bigImgAdVideoViewHolder.adIconView.setTextColor(this.boundContext.getResources().getColor(R.color.day_9E9E9E_night_626266));
            bigImgAdVideoViewHolder.adIconView.setBackground(this.boundContext.getResources().getDrawable(R.drawable.adv_round_corner_normal));
            bigImgAdVideoViewHolder.contentLayout.setBackground(this.boundContext.getResources().getDrawable(R.drawable.channel_list_new_selector));
            bigImgAdVideoViewHolder.deleteView.setImageResource(R.drawable.ifeng_hot_item_del);
        } else {
            bigImgAdVideoViewHolder.maskView.setVisibility(View.VISIBLE);
            // The mask color string comes from the ad's mantle transparency via
            // getAlphaFromString; Color.parseColor throws IllegalArgumentException if it is not a
            // valid color.
            bigImgAdVideoViewHolder.maskView.setBackgroundColor(Color.parseColor(StringUtil.getAlphaFromString(channelItemBean.getAdMantleTrans())));
            bigImgAdVideoViewHolder.thumbnailView.setStrokeColor(this.boundContext.getResources().getColor(R.color.color_313133));
            bigImgAdVideoViewHolder.thumbnailView.setDefaultImage(R.drawable.dark_video_default_img);
            bigImgAdVideoViewHolder.appSourceView.setTextColor(this.boundContext.getResources().getColor(R.color.color_CFCFD1));
            bigImgAdVideoViewHolder.titleView.setTextColor(this.boundContext.getResources().getColor(R.color.color_E6E6E6));
            bigImgAdVideoViewHolder.sourceView.setTextColor(this.boundContext.getResources().getColor(R.color.color_CFCFD1));
            bigImgAdVideoViewHolder.adIconView.setTextColor(this.boundContext.getResources().getColor(R.color.color_A6A6AD));
            bigImgAdVideoViewHolder.adIconView.setBackground(this.boundContext.getResources().getDrawable(R.drawable.dark_adv_round_corner_normal));
            bigImgAdVideoViewHolder.timeView.setTextColor(this.boundContext.getResources().getColor(R.color.color_CFCFD1));
            bigImgAdVideoViewHolder.contentLayout.setBackground(this.boundContext.getResources().getDrawable(R.drawable.dark_channel_list_new_selector));
            bigImgAdVideoViewHolder.deleteView.setImageResource(R.drawable.dark_ifeng_hot_item_del);
        }
        if (!TextUtils.isEmpty(channelItemBean.getThumbnail())) {
            bigImgAdVideoViewHolder.thumbnailView.setImageUrl(channelItemBean.getThumbnail());
            return;
        }
        // defaultImage holds the dark video drawable, so a night item with an empty thumbnail
        // shows dark_video_default_img and a day item shows img_ad_default_normal.
        bigImgAdVideoViewHolder.thumbnailView.setImageResource(!this.nightMode ? R.drawable.img_ad_default_normal : defaultImage);
    }

    /**
     * Puts the ad id (as vid), title and thumbnail on the Extension returned by getLink, which is
     * used without a null check; only the view styles "videoapp" and "newvideoh5" also overwrite
     * its type. The recorder turns it into the Extension that LinkRouter opens with the channel,
     * and the click report is sent after that call.
     */
    private void handleAdClick(ChannelItemBean channelItemBean, int position, Channel channel) {
        Extension link = channelItemBean.getLink();
        link.setVid(channelItemBean.getAdId());
        link.setTitle(channelItemBean.getTitle());
        link.setThumbnail(channelItemBean.getThumbnail());
        if (TextUtils.equals("videoapp", channelItemBean.getViewFromStyle()) || TextUtils.equals("newvideoh5", channelItemBean.getViewFromStyle())) {
            link.setType(channelItemBean.getViewFromStyle());
        }
        Extension extension = this.clickRecorder.parseAdExtension(link);
        LinkRouter.startByExtension(this.boundContext, extension, 1, channel);
        reportClickTracking(channelItemBean, channel);
    }

    private void reportClickTracking(@NonNull ChannelItemBean channelItemBean, Channel channel) {
        // Items that are not ads send no click report.
        if (channelItemBean.isAd()) {
            // carousel ad material overrides the item's own ad id and pid
            AdMaterial carouselAdvContent = channelItemBean.getCarouselAdvContent();
            // When carousel ad material is present, its ad id and pid are reported instead of the
            // item's; a null channel reports an empty channel id.
            RefTypeUtil.sendAsyncClick(channelItemBean.getAsync_click(), channelItemBean.getLink(), carouselAdvContent != null ? carouselAdvContent.getAdId() : channelItemBean.getAdId(), carouselAdvContent != null ? carouselAdvContent.getPid() : channelItemBean.getPid(), ShowTypeUtil.getShowType(channelItemBean), channel != null ? channel.getId() : "");
        }
    }

    @Override
    public void onShow() {
        BigImgAdVideoViewHolder bigImgAdVideoViewHolder = this.videoHolder;
        if (bigImgAdVideoViewHolder == null) {
            return;
        }
        bigImgAdVideoViewHolder.playCoverView.setVisibility(View.GONE);
        this.videoHolder.maskView.setVisibility(View.GONE);
        if (this.itemListener != null) {
            this.itemListener.onVideoRenderStart(this.videoHolder);
        }
    }

    @Override
    public void onHide() {
        BigImgAdVideoViewHolder bigImgAdVideoViewHolder = this.videoHolder;
        if (bigImgAdVideoViewHolder == null) {
            return;
        }
        if (this.nightMode) {
            bigImgAdVideoViewHolder.maskView.setVisibility(View.VISIBLE);
        } else {
            bigImgAdVideoViewHolder.maskView.setVisibility(View.GONE);
        }
        this.videoHolder.playCoverView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows either the recommendation tag or the ad icon, never both. The source prefers the
     * subscription's category name over the item's source. The time view is hidden when both a tag
     * and a source are present; otherwise it shows only when the formatted date is non-empty and
     * the type is not "advert".
     */
    private void bindAdTags(Context context, BigImgAdVideoViewHolder bigImgAdVideoViewHolder, ChannelItemBean channelItemBean, Channel channel) {
        bindVideoStyle(context, bigImgAdVideoViewHolder, channelItemBean, channel);
        RecomTag recomTag = RefTypeUtil.findRecomTag((Object) channelItemBean);
        boolean hasRecomTag = RefTypeUtil.isRecomTag(recomTag);
        if (hasRecomTag) {
            RefTypeUtil.bindRecomTag(recomTag, bigImgAdVideoViewHolder.recomTagLayout, bigImgAdVideoViewHolder.recomTagIcon, bigImgAdVideoViewHolder.recomTagText);
            bigImgAdVideoViewHolder.adIconView.setVisibility(View.GONE);
        } else {
            bigImgAdVideoViewHolder.recomTagLayout.setVisibility(View.GONE);
            RefTypeUtil.bindIcon(bigImgAdVideoViewHolder.adIconView, channelItemBean.getIcon());
        }
        RefTypeUtil.bindDateText(this.boundContext, channelItemBean, bigImgAdVideoViewHolder.titleView);
        boolean hideDate = true;
        // Cleared first so a recycled holder does not keep the previous row's source when this
        // item has none.
        bigImgAdVideoViewHolder.sourceView.setText("");
        boolean hasSource = false;
        if (channelItemBean.getSubscribe() != null && !TextUtils.isEmpty(channelItemBean.getSubscribe().getCatename())) {
            bigImgAdVideoViewHolder.sourceView.setText(channelItemBean.getSubscribe().getCatename());
            hasSource = true;
        }
        if (!hasSource && !TextUtils.isEmpty(channelItemBean.getSource())) {
            bigImgAdVideoViewHolder.sourceView.setText(channelItemBean.getSource());
            hasSource = true;
        }
        ViewStyleUtil.applyMetaStyle(bigImgAdVideoViewHolder.sourceView);
        // Examples: tag and source both present hides the date; no tag, a non-empty date and type
        // "doc" shows it; type "advert" hides it whatever the date text is.
        if (!hasRecomTag || !hasSource) {
            String dateText = ChannelDateFormatter.formatDate(channelItemBean);
            String type = channelItemBean.getType();
            if (!TextUtils.isEmpty(dateText) && !"advert".equals(type)) {
                hideDate = false;
            }
            if (hideDate) {
                bigImgAdVideoViewHolder.timeView.setVisibility(View.GONE);
                return;
            }
            bigImgAdVideoViewHolder.timeView.setVisibility(View.VISIBLE);
            bigImgAdVideoViewHolder.timeView.setText(dateText);
            ViewStyleUtil.applyMetaStyle(bigImgAdVideoViewHolder.timeView);
            return;
        }
        bigImgAdVideoViewHolder.timeView.setVisibility(View.GONE);
    }

    /**
     * Only the view style "video_custom" gets the download background, a radius array with the
     * first four entries at 3dp and the last four at zero, and a visible app source line. Every
     * other style gets the plain background, a single 3dp radius and a hidden app source line.
     */
    private void bindVideoStyle(Context context, BigImgAdVideoViewHolder bigImgAdVideoViewHolder, ChannelItemBean channelItemBean, Channel channel) {
        if (TextUtils.equals(channelItemBean.getViewFromStyle(), "video_custom")) {
            bigImgAdVideoViewHolder.videoView.setBackgroundResource(R.drawable.video_download_round_bg);
            bigImgAdVideoViewHolder.thumbnailView.setRadius(new float[]{context.getResources().getDimension(R.dimen.dimen_3dp), context.getResources().getDimension(R.dimen.dimen_3dp), context.getResources().getDimension(R.dimen.dimen_3dp), context.getResources().getDimension(R.dimen.dimen_3dp), 0.0f, 0.0f, 0.0f, 0.0f});
            bigImgAdVideoViewHolder.appSourceLayout.setVisibility(View.VISIBLE);
            bigImgAdVideoViewHolder.appSourceView.setText(channelItemBean.getAppSource());
        } else {
            bigImgAdVideoViewHolder.videoView.setBackgroundResource(R.drawable.video_round_bg);
            bigImgAdVideoViewHolder.thumbnailView.setRadius((int) context.getResources().getDimension(R.dimen.dimen_3dp));
            bigImgAdVideoViewHolder.appSourceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    /**
     * createHolder delegates here, so holders it creates are BigImgAdVideoViewHolder instances,
     * which bindViews casts to and stores in videoHolder.
     */
    public BigImgAdVideoViewHolder findHeaderWrapper(View view) {
        return new BigImgAdVideoViewHolder(view);
    }
}
