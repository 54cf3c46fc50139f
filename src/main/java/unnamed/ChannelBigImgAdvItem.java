/*
 * Binds a big-image advertisement row in a channel list. bindViews takes the ChannelItemBean from
 * the bound data and fills the title and thumbnail, plus either a location block or a source line.
 * It then sets margins, click handling and day or night colors. Shared state (data, holder,
 * context, position, channel) comes from ItemPresenter, and every helper casts the holder to
 * BigImgAdvViewHolder, which createHolder supplies. A new AdClickPositionRecorder is hooked to the
 * item view on each bind and passed to the exposure call when the row is tapped; tapping the
 * location block instead opens the item's map page and sends an asynchronous click report.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.BigImgAdvViewHolder;

public class ChannelBigImgAdvItem extends ItemPresenter {

    /**
     * Replaced on every bindViews call and read by onItemClick through the field, so a tap reports
     * with the recorder created by the most recent bind.
     */
    private AdClickPositionRecorder clickRecorder;

    @Override
    public int getLayoutId() {
        return R.layout.channel_list_big_img_adv;
    }

    @Override
    protected void bindViews() {
        // When isIncomplete reports true, binding stops before any view, listener or recorder is
        // touched.
        if (isIncomplete()) {
            return;
        }
        // The cast assumes this presenter only receives ChannelItemBean payloads; a null payload
        // leaves the row unbound as well.
        ChannelItemBean channelItemBean = (ChannelItemBean) this.data.getData();
        if (channelItemBean == null) {
            return;
        }
        RefTypeUtil.bindRefItem(getCallback(this.channel), ((BigImgAdvViewHolder) this.holder).itemView, this.data, this.context, this.position, this.channel);
        // Content is bound before the color pass below, so the title color taken from the bean is
        // then overwritten by the day or night palette.
        bindContent(this.context, (BigImgAdvViewHolder) this.holder, channelItemBean);
        // The click lambda calls onItemClick, which reads this field at click time rather than a
        // captured copy, so the recorder used is always the one hooked here by the latest bind.
        this.clickRecorder = new AdClickPositionRecorder();
        this.clickRecorder.recordTouchXY(((BigImgAdvViewHolder) this.holder).itemView);
        ((BigImgAdvViewHolder) this.holder).itemView.setOnClickListener(view -> onItemClick(channelItemBean, view));
        if (channelItemBean != null && channelItemBean != null) {
            RefTypeUtil.bindIcon(((BigImgAdvViewHolder) this.holder).adIconView, channelItemBean.getIcon());
        }
        ViewStyleUtil.applyTextStyle(((BigImgAdvViewHolder) this.holder).titleView);
        RefTypeUtil.updateReadState(channelItemBean, this.channel);
        if (channelItemBean instanceof ChannelItemBean) {
            applyNightMode(channelItemBean, (BigImgAdvViewHolder) this.holder, this.context);
        } else {
            applyDayMode(channelItemBean, (BigImgAdvViewHolder) this.holder, this.context);
        }
    }

    /**
     * Sends the exposure report with the adapter position turned into text, e.g. position 4 is
     * sent as "4", together with the title view, item view, channel and recorder.
     */
    private void onItemClick(ChannelItemBean channelItemBean, View view) {
        RefTypeUtil.sendExposure(this.context, channelItemBean, ((BigImgAdvViewHolder) this.holder).titleView, this.channel, ((BigImgAdvViewHolder) this.holder).itemView, String.valueOf(this.position), this.clickRecorder);
    }

    /**
     * Takes Object and does nothing unless the value is a ChannelItemBean.
     */
    private void bindContent(final Context context, BigImgAdvViewHolder bigImgAdvViewHolder, Object obj) {
        if (obj instanceof ChannelItemBean) {
            final ChannelItemBean channelItemBean = (ChannelItemBean) obj;
            bigImgAdvViewHolder.titleView.setText(channelItemBean.getTitle());
            bigImgAdvViewHolder.titleView.setTextColor(channelItemBean.getTitleColor(context));
            // The placeholder goes on first so it shows until setImageUrl finishes loading; a null
            // or empty thumbnail URL gets the bundled default ad image instead.
            RefTypeUtil.setImagePlaceholder(context, bigImgAdvViewHolder.thumbnailView);
            if (!TextUtils.isEmpty(channelItemBean.getThumbnail())) {
                bigImgAdvViewHolder.thumbnailView.setImageUrl(channelItemBean.getThumbnail());
            } else {
                bigImgAdvViewHolder.thumbnailView.setImageResource(R.drawable.img_ad_default_normal);
            }
            // Only the exact view style "bigimg_lbs" shows the address and distance block and
            // hides the source line; this branch dereferences getStyle() without a check, so such
            // items need a style object.
            if (TextUtils.equals("bigimg_lbs", channelItemBean.getViewFromStyle())) {
                bigImgAdvViewHolder.sourceView.setVisibility(View.GONE);
                bigImgAdvViewHolder.locationLayout.setVisibility(View.VISIBLE);
                bigImgAdvViewHolder.addressView.setText(channelItemBean.getStyle().getAddress());
                bigImgAdvViewHolder.distanceView.setText(channelItemBean.getStyle().getDistance());
                bigImgAdvViewHolder.locationLayout.setOnClickListener(view -> onLocationClick(channelItemBean, context, view));
            } else {
                bigImgAdvViewHolder.locationLayout.setVisibility(View.GONE);
                // Source text falls back in order: the item's source, then the subscription's
                // category name, else the view is hidden; e.g. an empty source with a non-empty
                // catename shows the catename.
                if (!TextUtils.isEmpty(channelItemBean.getSource())) {
                    bigImgAdvViewHolder.sourceView.setVisibility(View.VISIBLE);
                    bigImgAdvViewHolder.sourceView.setText(channelItemBean.getSource());
                } else if (channelItemBean.getSubscribe() != null && !TextUtils.isEmpty(channelItemBean.getSubscribe().getCatename())) {
                    bigImgAdvViewHolder.sourceView.setVisibility(View.VISIBLE);
                    bigImgAdvViewHolder.sourceView.setText(channelItemBean.getSubscribe().getCatename());
                } else {
                    bigImgAdvViewHolder.sourceView.setVisibility(View.GONE);
                }
            }
            ViewStyleUtil.applyMetaStyle(bigImgAdvViewHolder.sourceView);
            // Margins are computed with the title view's own context rather than the presenter's
            // field.
            adjustTextMargins(bigImgAdvViewHolder.titleView.getContext(), bigImgAdvViewHolder, channelItemBean);
        }
    }

    /**
     * Builds an Extension whose URL and document id are both the style's map page address, sends
     * an async click report with the link's map async-click target, ad id, pid, show type and
     * channel id, then opens the page through LinkRouter; getStyle() and getLink() are used
     * without null checks.
     */
    private void onLocationClick(ChannelItemBean channelItemBean, Context context, View view) {
        Extension extension = new Extension();
        extension.setUrl(channelItemBean.getStyle().getMaph5());
        extension.setDocumentId(channelItemBean.getStyle().getMaph5());
        RefTypeUtil.sendAsyncClick(channelItemBean.getLink().getMaph5_async_click(), channelItemBean.getLink(), channelItemBean.getAdId(), channelItemBean.getPid(), ShowTypeUtil.getShowType(channelItemBean), this.channelId);
        LinkRouter.startByChannelItem(context, extension, channelItemBean, channelItemBean.getStyle().getMaph5());
    }

    /**
     * Related-video items use the video margin for both the title's top and the bottom bar's
     * bottom, plus the smaller video title size; other items use the text padding on top and the
     * slide padding at the bottom. getDimension already returns pixels, which is why the size is
     * applied with COMPLEX_UNIT_PX. Both casts need the title and bottom bar to sit in a
     * RelativeLayout, otherwise a ClassCastException is thrown.
     */
    private void adjustTextMargins(@NonNull Context context, BigImgAdvViewHolder bigImgAdvViewHolder, @NonNull ChannelItemBean channelItemBean) {
        int bottomMargin;
        int topMargin = (int) context.getResources().getDimension(R.dimen.channel_list_new_item_text_padding_top_bottom);
        int slideBottomMargin = (int) context.getResources().getDimension(R.dimen.channel_list_new_item_slide_padding_bottom);
        if (channelItemBean.isRelatedVideo()) {
            topMargin = (int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom);
            bottomMargin = (int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom);
            bigImgAdvViewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.video_list_new_message_title_size_small));
        } else {
            bigImgAdvViewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.channel_list_new_message_title_size_small));
            bottomMargin = slideBottomMargin;
        }
        // The params object is changed and then set back, which makes the view request a new
        // layout with the new margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigImgAdvViewHolder.titleView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        bigImgAdvViewHolder.titleView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bigImgAdvViewHolder.bottomLayout.getLayoutParams();
        bottomLayoutParams.bottomMargin = bottomMargin;
        bigImgAdvViewHolder.bottomLayout.setLayoutParams(bottomLayoutParams);
    }

    /**
     * Uses the night palette only when the bean reports a night item; otherwise it falls through
     * to the day palette, so a recycled holder does not keep colors from an earlier night row.
     */
    private void applyNightMode(ChannelItemBean channelItemBean, BigImgAdvViewHolder bigImgAdvViewHolder, Context context) {
        if (channelItemBean.isItemNight()) {
            bigImgAdvViewHolder.maskView.setVisibility(View.VISIBLE);
            // The mask color string is derived from the ad's mantle transparency by
            // getAlphaFromString; Color.parseColor throws IllegalArgumentException if that string
            // is not a valid color.
            bigImgAdvViewHolder.maskView.setBackgroundColor(Color.parseColor(StringUtil.getAlphaFromString(channelItemBean.getAdMantleTrans())));
            bigImgAdvViewHolder.thumbnailView.setStrokeColor(context.getResources().getColor(R.color.color_313133));
            bigImgAdvViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_E6E6E6));
            bigImgAdvViewHolder.sourceView.setTextColor(context.getResources().getColor(R.color.color_CFCFD1));
            bigImgAdvViewHolder.adIconView.setTextColor(context.getResources().getColor(R.color.color_A6A6AD));
            bigImgAdvViewHolder.adIconView.setBackground(context.getResources().getDrawable(R.drawable.dark_adv_round_corner_normal));
            bigImgAdvViewHolder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.dark_channel_list_new_selector));
            bigImgAdvViewHolder.deleteView.setImageResource(R.drawable.dark_ifeng_hot_item_del);
            return;
        }
        applyDayMode(channelItemBean, bigImgAdvViewHolder, context);
    }

    /**
     * Hides the mask and restores the day text colors, ad icon background, content selector and
     * delete icon; only the holder and context are read.
     */
    private void applyDayMode(Object obj, BigImgAdvViewHolder bigImgAdvViewHolder, Context context) {
        bigImgAdvViewHolder.maskView.setVisibility(View.GONE);
        bigImgAdvViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.day_212223_night_CFCFD1));
        bigImgAdvViewHolder.sourceView.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
        bigImgAdvViewHolder.adIconView.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
        bigImgAdvViewHolder.adIconView.setBackground(context.getResources().getDrawable(R.drawable.adv_round_corner_normal));
        bigImgAdvViewHolder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.channel_list_new_selector));
        bigImgAdvViewHolder.deleteView.setImageResource(R.drawable.ifeng_hot_item_del);
    }

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    /**
     * createHolder delegates here, so holders it creates are BigImgAdvViewHolder instances, which
     * the casts throughout this presenter rely on.
     */
    public BigImgAdvViewHolder findHeaderWrapper(View view) {
        return new BigImgAdvViewHolder(view);
    }
}
