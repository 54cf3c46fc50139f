package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Holder of the brand video ad of the video channels: the player with its cover, the title, the
 * ad bar (advertiser picture and text, action button) and the source with the ad label.
 */
public class VideoBrandAdViewHolder extends BaseChannelVideoViewHolder {

    public MediaPlayerFrameLayout playerLayout;
    public GalleryListRecyclingImageView thumbnailView;
    public View coverLayout;
    public TextView titleView;
    public View adInfoLayout;
    public GalleryListRecyclingImageView adImageView;
    public TextView adTextView;
    public View adButton;
    public TextView sourceView;
    public TextView adLabelView;

    public VideoBrandAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        playerLayout = itemView.findViewById(R.id.ad_video_view);
        mediaPlayerLayout = playerLayout;
        thumbnailView = itemView.findViewById(R.id.ad_thumbnail);
        coverLayout = itemView.findViewById(R.id.ad_play_cover);
        titleView = itemView.findViewById(R.id.ad_title);
        adInfoLayout = itemView.findViewById(R.id.ad_bar_layout);
        adImageView = itemView.findViewById(R.id.ad_bar_image);
        adTextView = itemView.findViewById(R.id.ad_bar_text);
        adButton = itemView.findViewById(R.id.ad_bar_button);
        sourceView = itemView.findViewById(R.id.ad_source);
        adLabelView = itemView.findViewById(R.id.adv_label);
    }
}
