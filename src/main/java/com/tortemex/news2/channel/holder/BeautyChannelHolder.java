/*
 * Looks up the views of a picture story card once, when the holder is created, and keeps them in
 * public fields that the binding code fills on each bind. The lookups happen inside the base
 * constructor, which calls the overridden bindViews before this class's own constructor body runs.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Holder of the picture story card: title, picture, source, the support/dislike buttons with
 * their counts, the comment count and the collect icon.
 */
public class BeautyChannelHolder extends BaseChannelViewHolder {

    /**
     * These fields must stay without initializers: bindViews assigns them during super(), and an
     * initializer such as = null would run afterwards and wipe the lookups.
     */
    public View titleLayout;
    public TextView titleText;
    public View imageLayout;
    public GalleryListRecyclingImageView beautyImage;
    public TextView sourceText;
    public View commentLayout;
    public TextView commentText;
    public View supportLayout;
    public ImageView supportIcon;
    public TextView supportCountText;
    public View dislikeLayout;
    public ImageView dislikeIcon;
    public TextView dislikeCountText;
    public ImageView collectIcon;

    public BeautyChannelHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View view) {
        // Does not call super.bindViews, so initView is never reached for this holder; a field
        // whose id is absent from the inflated layout stays null.
        titleLayout = view.findViewById(R.id.beauty_title_layout);
        titleText = (TextView) view.findViewById(R.id.beauty_title);
        imageLayout = view.findViewById(R.id.beauty_image_layout);
        beautyImage = (GalleryListRecyclingImageView) view.findViewById(R.id.beauty_image);
        sourceText = (TextView) view.findViewById(R.id.beauty_source);
        commentLayout = view.findViewById(R.id.beauty_comment_layout);
        commentText = (TextView) view.findViewById(R.id.beauty_comment);
        supportLayout = view.findViewById(R.id.layout_support);
        supportIcon = (ImageView) view.findViewById(R.id.beauty_support_icon);
        supportCountText = (TextView) view.findViewById(R.id.beauty_support_count);
        dislikeLayout = view.findViewById(R.id.layout_dislike);
        dislikeIcon = (ImageView) view.findViewById(R.id.beauty_dislike_icon);
        dislikeCountText = (TextView) view.findViewById(R.id.beauty_dislike_count);
        collectIcon = (ImageView) view.findViewById(R.id.beauty_collect);
    }
}
