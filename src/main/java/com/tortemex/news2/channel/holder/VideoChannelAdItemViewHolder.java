package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Holder of the video ad of the video channels: the player with its cover and duration, the
 * title, and the app row (the app's icon and name) with the ad label.
 */
public class VideoChannelAdItemViewHolder extends BaseChannelVideoViewHolder {

    public MediaPlayerFrameLayout playerLayout;
    public GalleryListRecyclingImageView thumbnailView;
    public View coverLayout;
    public TextView durationView;
    public TextView titleView;
    public ImageView appIconView;
    public TextView appNameView;
    public TextView adLabelView;

    public VideoChannelAdItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        playerLayout = itemView.findViewById(R.id.ad_video_view);
        mediaPlayerLayout = playerLayout;
        thumbnailView = itemView.findViewById(R.id.ad_thumbnail);
        coverLayout = itemView.findViewById(R.id.ad_play_cover);
        durationView = itemView.findViewById(R.id.ad_duration);
        titleView = itemView.findViewById(R.id.ad_title);
        appIconView = itemView.findViewById(R.id.ad_app_icon);
        appNameView = itemView.findViewById(R.id.ad_app_name);
        adLabelView = itemView.findViewById(R.id.adv_label);
    }
}
