package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Holder of the big video ad card: the player frame with the cover picture and its play button,
 * the night mask, the title, the app source row, and the bottom row with the source, time, ad
 * label (or recommendation tag) and the delete button.
 */
public class BigImgAdVideoViewHolder extends BaseChannelVideoViewHolder {

    public MediaPlayerFrameLayout videoView;
    public GalleryListRecyclingImageView thumbnailView;
    public View playCoverView;
    public View maskView;
    public TextView titleView;
    public View appSourceLayout;
    public TextView appSourceView;
    public TextView sourceView;
    public TextView timeView;
    public TextView adIconView;
    public View recomTagLayout;
    public ImageView recomTagIcon;
    public TextView recomTagText;
    public View contentLayout;
    public ImageView deleteView;

    public BigImgAdVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        videoView = itemView.findViewById(R.id.ad_video_view);
        mediaPlayerLayout = videoView;
        thumbnailView = itemView.findViewById(R.id.ad_thumbnail);
        playCoverView = itemView.findViewById(R.id.ad_play_cover);
        maskView = itemView.findViewById(R.id.ad_mask);
        titleView = itemView.findViewById(R.id.ad_title);
        appSourceLayout = itemView.findViewById(R.id.ad_app_source_layout);
        appSourceView = itemView.findViewById(R.id.ad_app_source);
        sourceView = itemView.findViewById(R.id.ad_source);
        timeView = itemView.findViewById(R.id.ad_time);
        adIconView = itemView.findViewById(R.id.adv_label);
        recomTagLayout = itemView.findViewById(R.id.ad_recom_tag_layout);
        recomTagIcon = itemView.findViewById(R.id.ad_recom_tag_icon);
        recomTagText = itemView.findViewById(R.id.ad_recom_tag_text);
        contentLayout = itemView.findViewById(R.id.ad_content_layout);
        deleteView = itemView.findViewById(R.id.ad_delete);
    }
}
