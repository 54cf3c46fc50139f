package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/** Holder of the big picture ad of the video channels: the picture with its night mask, the title and source over it, the ad label and the delete button. */
public class VideoBigImgAdvViewHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView coverImageView;
    public View maskView;
    public TextView titleView;
    public TextView sourceView;
    public TextView adLabelView;
    public View contentLayout;
    public ImageView deleteView;

    public VideoBigImgAdvViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        coverImageView = itemView.findViewById(R.id.ad_thumbnail);
        maskView = itemView.findViewById(R.id.ad_mask);
        titleView = itemView.findViewById(R.id.ad_title);
        sourceView = itemView.findViewById(R.id.ad_source);
        adLabelView = itemView.findViewById(R.id.adv_label);
        contentLayout = itemView.findViewById(R.id.ad_content_layout);
        deleteView = itemView.findViewById(R.id.ad_delete);
    }
}
