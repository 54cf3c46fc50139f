package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Holder of the big video card of the lower feed (plain and download video ads): the title, the
 * player frame with its cover picture and play button, an extra row, and the ad label and label
 * text at the bottom.
 */
public class FollowBigImgVideoHolder extends BaseChannelVideoViewHolder {

    public TextView titleView;
    public MediaPlayerFrameLayout videoView;
    public GalleryListRecyclingImageView thumbnailView;
    public View playCoverLayout;
    public View extraView;
    public TextView iconView;
    public TextView labelView;

    public FollowBigImgVideoHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        titleView = itemView.findViewById(R.id.ad_title);
        videoView = itemView.findViewById(R.id.ad_video_view);
        mediaPlayerLayout = videoView;
        thumbnailView = itemView.findViewById(R.id.ad_thumbnail);
        playCoverLayout = itemView.findViewById(R.id.ad_play_cover);
        extraView = itemView.findViewById(R.id.ad_extra);
        iconView = itemView.findViewById(R.id.adv_label);
        labelView = itemView.findViewById(R.id.ad_label_text);
    }
}
