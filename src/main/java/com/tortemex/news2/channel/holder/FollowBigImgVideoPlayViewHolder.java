package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Holder of the brand video ad card of the lower feed: the video card's views plus the ad bar
 * under the player (the advertiser's picture and text, the page link and the action button).
 */
public class FollowBigImgVideoPlayViewHolder extends FollowBigImgVideoHolder {

    public GalleryListRecyclingImageView adImageView;
    public TextView adTextView;
    public View adPageView;
    public View adClickView;

    public FollowBigImgVideoPlayViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        super.bindViews(itemView);
        adImageView = itemView.findViewById(R.id.ad_bar_image);
        adTextView = itemView.findViewById(R.id.ad_bar_text);
        adPageView = itemView.findViewById(R.id.ad_bar_layout);
        adClickView = itemView.findViewById(R.id.ad_bar_button);
    }
}
