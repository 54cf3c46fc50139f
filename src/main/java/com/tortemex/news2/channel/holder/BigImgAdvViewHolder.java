package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Holder of the big picture ad card: the title over the picture, the source (or, for a local ad,
 * the address and distance) with the ad label in the bottom row, the night mask and the delete
 * button.
 */
public class BigImgAdvViewHolder extends BaseChannelViewHolder {

    public TextView titleView;
    public GalleryListRecyclingImageView thumbnailView;
    public View maskView;
    public View bottomLayout;
    public TextView sourceView;
    public View locationLayout;
    public TextView addressView;
    public TextView distanceView;
    public TextView adIconView;
    public View contentLayout;
    public ImageView deleteView;

    public BigImgAdvViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        titleView = itemView.findViewById(R.id.ad_title);
        thumbnailView = itemView.findViewById(R.id.ad_thumbnail);
        maskView = itemView.findViewById(R.id.ad_mask);
        bottomLayout = itemView.findViewById(R.id.ad_bottom_layout);
        sourceView = itemView.findViewById(R.id.ad_source);
        locationLayout = itemView.findViewById(R.id.ad_location_layout);
        addressView = itemView.findViewById(R.id.ad_address);
        distanceView = itemView.findViewById(R.id.ad_distance);
        adIconView = itemView.findViewById(R.id.adv_label);
        contentLayout = itemView.findViewById(R.id.ad_content_layout);
        deleteView = itemView.findViewById(R.id.ad_delete);
    }
}
