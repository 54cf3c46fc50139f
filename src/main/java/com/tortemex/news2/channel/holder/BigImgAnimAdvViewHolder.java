package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Holder of the big picture ad card whose picture can play as an animation: the still picture,
 * the animated picture over it (shown while it plays) and the play button that starts it.
 */
public class BigImgAnimAdvViewHolder extends BaseChannelViewHolder {

    public TextView titleView;
    public GalleryListRecyclingImageView thumbnailView;
    public ImageView animImageView;
    public View dynamicPlayView;
    public View bottomLayout;
    public TextView sourceView;
    public TextView adIconView;

    public BigImgAnimAdvViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        titleView = itemView.findViewById(R.id.ad_title);
        thumbnailView = itemView.findViewById(R.id.ad_thumbnail);
        animImageView = itemView.findViewById(R.id.ad_anim_image);
        dynamicPlayView = itemView.findViewById(R.id.ad_dynamic_play);
        bottomLayout = itemView.findViewById(R.id.ad_bottom_layout);
        sourceView = itemView.findViewById(R.id.ad_source);
        adIconView = itemView.findViewById(R.id.adv_label);
    }

    /** A newly bound item starts with its still picture: the animation of the last one is hidden. */
    public void bindData(ChannelItemBean bean) {
        animImageView.setImageDrawable(null);
        animImageView.setVisibility(View.GONE);
    }
}
