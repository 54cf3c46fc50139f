/*
 * Caches the right-picture ad card's views for its presenter, each found once by id in bindViews.
 * Fields typed as TextView or ImageView can be filled directly, while the layouts are plain Views
 * that can be shown, hidden or clicked. Ids such as ad_title, ad_thumbnail and adv_label are also
 * looked up by other ad holders in this package, so changing one of them in R reaches all of those
 * holders.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Holder of the ad card with its picture on the right: the text column (title, info row with
 * source, comments and time, small tag, ad label or recommendation tag) and the picture with its
 * mark.
 */
public class VideoAdvRightViewHolder extends BaseChannelViewHolder {

    public View contentLayout;
    public TextView titleView;
    public View infoLayout;
    public TextView sourceView;
    public TextView commentView;
    public TextView timeView;
    public TextView smallTagView;
    /**
     * The ad label and the recommendation tag's layout, icon and text are separate fields, so a
     * binder can set one without touching the other.
     */
    public TextView adLabelView;
    public View recomTagLayout;
    public ImageView recomTagIconView;
    public TextView recomTagTextView;
    public GalleryListRecyclingImageView thumbnailView;
    public ImageView markView;

    public VideoAdvRightViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        contentLayout = itemView.findViewById(R.id.ad_content_layout);
        titleView = itemView.findViewById(R.id.ad_title);
        infoLayout = itemView.findViewById(R.id.ad_info_layout);
        sourceView = itemView.findViewById(R.id.ad_source);
        commentView = itemView.findViewById(R.id.ad_comments);
        timeView = itemView.findViewById(R.id.ad_time);
        smallTagView = itemView.findViewById(R.id.ad_small_tag);
        adLabelView = itemView.findViewById(R.id.adv_label);
        recomTagLayout = itemView.findViewById(R.id.ad_recom_tag_layout);
        recomTagIconView = itemView.findViewById(R.id.ad_recom_tag_icon);
        recomTagTextView = itemView.findViewById(R.id.ad_recom_tag_text);
        thumbnailView = itemView.findViewById(R.id.ad_thumbnail);
        // A layout without any of these ids leaves the matching field null.
        markView = itemView.findViewById(R.id.ad_mark);
    }
}
