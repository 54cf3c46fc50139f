/*
 * Holds a TV news list row's thumbnail, title, date, comment text and container views. recycle
 * passes the thumbnail to ImageLoader.clearView after the base cleanup.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2gp2.R;

import unnamed.ImageLoader;

public class IfengTvNewListViewHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView thumbnail;
    public TextView titleView;
    public TextView dateView;
    public TextView commentView;
    public RelativeLayout container;

    public IfengTvNewListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        thumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_thumbnail);
        titleView = (TextView) itemView.findViewById(R.id.txt_title);
        // The thumbnail and title IDs come from news2gp2's R, found on the parameter. Date,
        // comment and container come from news2's R, found on the holder's own itemView field.
        dateView = (TextView) this.itemView.findViewById(com.tortemex.news2.R.id.txt_date);
        commentView = (TextView) this.itemView.findViewById(com.tortemex.news2.R.id.txt_comment);
        container = (RelativeLayout) this.itemView.findViewById(com.tortemex.news2.R.id.rl_container);
    }

    @Override
    public void recycle() {
        super.recycle();
        ImageLoader.clearView(thumbnail.getContext(), thumbnail);
    }
}
