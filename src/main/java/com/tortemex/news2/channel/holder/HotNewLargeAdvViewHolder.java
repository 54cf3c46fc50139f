package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/** Holder of the large picture ad of the hot list: the picture and the ad label on it. */
public class HotNewLargeAdvViewHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView thumbnailView;
    public TextView adIconView;

    public HotNewLargeAdvViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        thumbnailView = itemView.findViewById(R.id.ad_thumbnail);
        adIconView = itemView.findViewById(R.id.adv_label);
    }
}
