/*
 * Binds an animated big-image advertisement row. bindViews fills the title, thumbnail and source
 * line, and hooks click reporting to both the item view and the animation image. When the item
 * carries a dynamic thumbnail URL, it also shows a play control that, on tap, loads the animation
 * into the holder's animation image. That image is made visible by the loader's start callback and
 * hidden again by its stop callback. Shared presenter state comes from ItemPresenter, and every
 * helper casts the holder to BigImgAnimAdvViewHolder, which createHolder supplies.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.BigImgAnimAdvViewHolder;

public class ChannelBigImgAnimAdvItem extends ItemPresenter {

    /**
     * Recreated on each bind and read through the field by both click handlers, so taps report
     * with the latest bind's recorder.
     */
    private AdClickPositionRecorder clickRecorder;

    @Override
    public int getLayoutId() {
        return R.layout.channel_list_big_img_animadv;
    }

    @Override
    protected void bindViews() {
        // When isIncomplete reports true, nothing is bound and earlier listeners stay in place.
        if (isIncomplete()) {
            return;
        }
        // Assumes a ChannelItemBean payload; a null payload leaves the row unbound.
        ChannelItemBean channelItemBean = (ChannelItemBean) this.data.getData();
        if (channelItemBean == null) {
            return;
        }
        RefTypeUtil.bindRefItem(getCallback(this.channel), ((BigImgAnimAdvViewHolder) this.holder).itemView, this.data, this.context, this.position, this.channel);
        bindContent(this.context, (BigImgAnimAdvViewHolder) this.holder, (Object) channelItemBean);
        this.clickRecorder = new AdClickPositionRecorder();
        this.clickRecorder.recordTouchXY(((BigImgAnimAdvViewHolder) this.holder).itemView);
        ((BigImgAnimAdvViewHolder) this.holder).itemView.setOnClickListener(view -> onItemClick(channelItemBean, view));
        ((BigImgAnimAdvViewHolder) this.holder).animImageView.setOnClickListener(view -> onAnimImageClick(channelItemBean, view));
        // Called without a null check on the bean's icon value, unlike the plain big-image row,
        // which guards the bean before this call.
        RefTypeUtil.bindIcon(((BigImgAnimAdvViewHolder) this.holder).adIconView, channelItemBean.getIcon());
        bindDynamicThumbnail(this.context, (BigImgAnimAdvViewHolder) this.holder, channelItemBean);
        ((BigImgAnimAdvViewHolder) this.holder).bindData(channelItemBean);
        ViewStyleUtil.applyTextStyle(((BigImgAnimAdvViewHolder) this.holder).titleView);
        RefTypeUtil.updateReadState(channelItemBean, this.channel);
    }

    /**
     * Both the animation image and the row send the same exposure report, using statisticPosition
     * rather than the adapter position, so a tap on either reports identically.
     */
    private void onAnimImageClick(ChannelItemBean channelItemBean, View view) {
        RefTypeUtil.sendExposure(this.context, channelItemBean, ((BigImgAnimAdvViewHolder) this.holder).titleView, this.channel, ((BigImgAnimAdvViewHolder) this.holder).itemView, this.statisticPosition, this.clickRecorder);
    }

    private void onItemClick(ChannelItemBean channelItemBean, View view) {
        RefTypeUtil.sendExposure(this.context, channelItemBean, ((BigImgAnimAdvViewHolder) this.holder).titleView, this.channel, ((BigImgAnimAdvViewHolder) this.holder).itemView, this.statisticPosition, this.clickRecorder);
    }

    /**
     * A null or empty dynamic URL hides the play control; otherwise it is shown with a listener
     * that captures this bean and holder, so the next bind replaces it.
     */
    private void bindDynamicThumbnail(Context context, BigImgAnimAdvViewHolder bigImgAnimAdvViewHolder, ChannelItemBean channelItemBean) {
        if (TextUtils.isEmpty(channelItemBean.getThumbnailDynamic())) {
            bigImgAnimAdvViewHolder.dynamicPlayView.setVisibility(View.GONE);
        } else {
            bigImgAnimAdvViewHolder.dynamicPlayView.setVisibility(View.VISIBLE);
            bigImgAnimAdvViewHolder.dynamicPlayView.setOnClickListener(view -> playDynamicThumbnail(context, channelItemBean, bigImgAnimAdvViewHolder, view));
        }
    }

    // loads the animated thumbnail into the holder's image, showing it only while it plays
    private void playDynamicThumbnail(Context context, ChannelItemBean channelItemBean, final BigImgAnimAdvViewHolder bigImgAnimAdvViewHolder, View view) {
        // Each tap parses the dynamic thumbnail URL into a URI and targets animImageView; the
        // callback passed through setTransformation is what toggles that view's visibility.
        ImageLoader.loadRequest(new UriImageRequest.UriBuilder(context, Uri.parse(channelItemBean.getThumbnailDynamic())).setImageView(bigImgAnimAdvViewHolder.animImageView).setThumbnailRes(1).setTransformation(new ImageLoadCallback() {
            @Override
            public void onFrame(com.facebook.fresco.animation.drawable.AnimatedDrawable2 animatedDrawable, int i) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onEmpty() {
            }

            // Only the start and stop callbacks change the view; frame, error and empty callbacks
            // leave its visibility as it is.
            @Override
            public void onStop() {
                bigImgAnimAdvViewHolder.animImageView.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                bigImgAnimAdvViewHolder.animImageView.setVisibility(View.VISIBLE);
            }
        }).buildUriRequest());
    }

    /**
     * Takes Object and does nothing unless the value is a ChannelItemBean.
     */
    private void bindContent(final Context context, final BigImgAnimAdvViewHolder bigImgAnimAdvViewHolder, Object obj) {
        if (obj instanceof ChannelItemBean) {
            final ChannelItemBean channelItemBean = (ChannelItemBean) obj;
            bigImgAnimAdvViewHolder.titleView.setText(channelItemBean.getTitle());
            bigImgAnimAdvViewHolder.titleView.setTextColor(channelItemBean.getTitleColor(context));
            // The placeholder is set before loading; a null or empty thumbnail URL shows the
            // bundled default ad image instead.
            RefTypeUtil.setImagePlaceholder(context, bigImgAnimAdvViewHolder.thumbnailView);
            if (!TextUtils.isEmpty(channelItemBean.getThumbnail())) {
                bigImgAnimAdvViewHolder.thumbnailView.setImageUrl(channelItemBean.getThumbnail());
            } else {
                bigImgAnimAdvViewHolder.thumbnailView.setImageResource(R.drawable.img_ad_default_normal);
            }
            // Source text tries the item's source first, then the subscription's category name,
            // and hides the view when both are empty.
            if (!TextUtils.isEmpty(channelItemBean.getSource())) {
                bigImgAnimAdvViewHolder.sourceView.setVisibility(View.VISIBLE);
                bigImgAnimAdvViewHolder.sourceView.setText(channelItemBean.getSource());
            } else if (channelItemBean.getSubscribe() != null && !TextUtils.isEmpty(channelItemBean.getSubscribe().getCatename())) {
                bigImgAnimAdvViewHolder.sourceView.setVisibility(View.VISIBLE);
                bigImgAnimAdvViewHolder.sourceView.setText(channelItemBean.getSubscribe().getCatename());
            } else {
                bigImgAnimAdvViewHolder.sourceView.setVisibility(View.GONE);
            }
            ViewStyleUtil.applyMetaStyle(bigImgAnimAdvViewHolder.sourceView);
            adjustTextMargins(bigImgAnimAdvViewHolder.titleView.getContext(), bigImgAnimAdvViewHolder, channelItemBean);
        }
    }

    /**
     * Related-video items get the video margin at top and bottom and the smaller video title size;
     * others get the text padding on top and the slide padding at the bottom. Sizes from
     * getDimension are in pixels, hence COMPLEX_UNIT_PX, and both views must have RelativeLayout
     * params or the casts throw ClassCastException.
     */
    private void adjustTextMargins(@NonNull Context context, BigImgAnimAdvViewHolder bigImgAnimAdvViewHolder, @NonNull ChannelItemBean channelItemBean) {
        int bottomMargin;
        int topMargin = (int) context.getResources().getDimension(R.dimen.channel_list_new_item_text_padding_top_bottom);
        int slideBottomMargin = (int) context.getResources().getDimension(R.dimen.channel_list_new_item_slide_padding_bottom);
        if (channelItemBean.isRelatedVideo()) {
            topMargin = (int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom);
            bottomMargin = (int) context.getResources().getDimension(R.dimen.video_list_new_item_text_margin_top_bottom);
            bigImgAnimAdvViewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.video_list_new_message_title_size_small));
        } else {
            bigImgAnimAdvViewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.channel_list_new_message_title_size_small));
            bottomMargin = slideBottomMargin;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigImgAnimAdvViewHolder.titleView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        bigImgAnimAdvViewHolder.titleView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bigImgAnimAdvViewHolder.bottomLayout.getLayoutParams();
        bottomLayoutParams.bottomMargin = bottomMargin;
        bigImgAnimAdvViewHolder.bottomLayout.setLayoutParams(bottomLayoutParams);
    }

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    /**
     * createHolder delegates here, so holders it creates are BigImgAnimAdvViewHolder instances, as
     * the casts in this presenter expect.
     */
    public BigImgAnimAdvViewHolder findHeaderWrapper(View view) {
        return new BigImgAnimAdvViewHolder(view);
    }
}
