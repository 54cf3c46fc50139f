/*
 * Holds the title, image and container views for a row with a left and a right entry, each found
 * by id in bindViews. recycle passes both GalleryListRecyclingImageView fields to
 * ImageLoader.clearView after the base recycle. bindViews must have set them first, or recycle
 * throws NullPointerException.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class RelationMergeViewHolder extends BaseChannelViewHolder {

    public TextView leftTitle;
    public TextView rightTitle;
    public GalleryListRecyclingImageView leftImage;
    public GalleryListRecyclingImageView rightImage;
    public LinearLayout leftContainer;
    public LinearLayout rightContainer;

    public RelationMergeViewHolder(View view) {
        super(view);
    }
    @Override
    public void bindViews(View view) {
        // Each cast throws ClassCastException if the layout holds another view type at that id,
        // and a missing id leaves the field null.
        leftTitle = (TextView) view.findViewById(R.id.channel_left_title);
        rightTitle = (TextView) view.findViewById(R.id.channel_right_title);
        leftImage = (GalleryListRecyclingImageView) view.findViewById(R.id.channel_left_image);
        rightImage = (GalleryListRecyclingImageView) view.findViewById(R.id.channel_right_image);
        leftContainer = (LinearLayout) view.findViewById(R.id.left_container);
        rightContainer = (LinearLayout) view.findViewById(R.id.right_container);
    }

    @Override
    public void recycle() {
        super.recycle();
        ImageLoader.clearView(leftImage.getContext(), leftImage);
        ImageLoader.clearView(rightImage.getContext(), rightImage);
    }
}
