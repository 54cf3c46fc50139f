/*
 * Holds a row with a thumbnail, title and description. recycle passes the thumbnail to
 * ImageLoader.clearView after the base cleanup.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2gp2.R;

import unnamed.ImageLoader;

public class IfengTvPhtvSoleHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView thumbnail;
    public TextView titleView;
    public TextView descView;

    public IfengTvPhtvSoleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        thumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_thumbnail);
        titleView = (TextView) itemView.findViewById(R.id.txt_title);
        // descView is found on the holder's itemView field and the other two on the parameter; all
        // three IDs come from news2gp2's R.
        descView = (TextView) this.itemView.findViewById(R.id.txt_desc);
    }

    @Override
    public void recycle() {
        super.recycle();
        ImageLoader.clearView(thumbnail.getContext(), thumbnail);
    }
}
