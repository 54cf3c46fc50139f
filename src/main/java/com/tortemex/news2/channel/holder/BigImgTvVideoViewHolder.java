package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Holder of a big picture video card: the frame the video plays in (its height follows the
 * card's ratio) with the cover picture, play button and duration over it, then title and source.
 */
public class BigImgTvVideoViewHolder extends BaseChannelVideoViewHolder {

    public MediaPlayerFrameLayout videoContainer;
    public GalleryListRecyclingImageView thumbnailView;
    public View playView;
    public TextView durationView;
    public TextView titleView;
    public TextView sourceView;

    public BigImgTvVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        videoContainer = itemView.findViewById(R.id.big_img_video_container);
        if (videoContainer == null) {
            // The rows of the immersive video list name the frame video_target, the id that list plays in.
            videoContainer = itemView.findViewById(R.id.video_target);
        }
        mediaPlayerLayout = videoContainer;
        thumbnailView = itemView.findViewById(R.id.big_img_video_thumbnail);
        playView = itemView.findViewById(R.id.big_img_video_play);
        durationView = itemView.findViewById(R.id.big_img_video_duration);
        titleView = itemView.findViewById(R.id.big_img_video_title);
        sourceView = itemView.findViewById(R.id.big_img_video_source);
    }
}
