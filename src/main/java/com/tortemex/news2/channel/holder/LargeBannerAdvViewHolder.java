/*
 * Holds an ad card with left text, a main thumbnail, top and bottom banner images and an ad label.
 * recycle clears all three images through ImageLoader and removes the click listener from the
 * del_click view.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class LargeBannerAdvViewHolder extends BaseChannelViewHolder {


    public AutoSplitTextView leftText;
    public GalleryListRecyclingImageView thumb;
    public RelativeLayout middleLayout;
    public TextView advLabel;
    public GalleryListRecyclingImageView topBanner;
    public GalleryListRecyclingImageView bottomBanner;

    public LargeBannerAdvViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        leftText = (AutoSplitTextView) itemView.findViewById(R.id.channel_left_text);
        // thumb uses the news2gp2 R class; the other IDs come from news2's R.
        thumb = (GalleryListRecyclingImageView) itemView.findViewById(com.tortemex.news2gp2.R.id.thumb);
        middleLayout = (RelativeLayout) itemView.findViewById(R.id.middle_layout);
        advLabel = (TextView) itemView.findViewById(R.id.adv_label);
        topBanner = (GalleryListRecyclingImageView) itemView.findViewById(R.id.top_banner_img);
        bottomBanner = (GalleryListRecyclingImageView) itemView.findViewById(R.id.bottom_banner_img);
    }

    @Override
    public void recycle() {
        super.recycle();
        ImageLoader.clearView(thumb.getContext(), thumb);
        ImageLoader.clearView(topBanner.getContext(), topBanner);
        ImageLoader.clearView(bottomBanner.getContext(), bottomBanner);
        // del_click is looked up fresh on each recycle rather than kept in a field, so the layout
        // must contain it or this line throws NullPointerException.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
