package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Holder of the big picture ad card of the lower feed: the title, the cover picture (the big
 * picture, follow button and duration of the news card stay hidden), and the ad label and label
 * text at the bottom.
 */
public class FollowCardBottomTextAdvViewHolder extends BaseChannelViewHolder {

    public TextView titleView;
    public GalleryListRecyclingImageView coverImageView;
    public View bigImageView;
    public View followLayout;
    public TextView durationView;
    public TextView bottomIconView;
    public TextView bottomLabelView;

    public FollowCardBottomTextAdvViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        titleView = itemView.findViewById(R.id.ad_title);
        coverImageView = itemView.findViewById(R.id.ad_thumbnail);
        bigImageView = itemView.findViewById(R.id.ad_big_image);
        followLayout = itemView.findViewById(R.id.ad_follow_layout);
        durationView = itemView.findViewById(R.id.ad_duration);
        bottomIconView = itemView.findViewById(R.id.adv_label);
        bottomLabelView = itemView.findViewById(R.id.ad_label_text);
    }
}
