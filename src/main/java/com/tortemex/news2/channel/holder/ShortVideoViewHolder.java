/*
 * Stores the content layout, cover image, praise icon and text views of a short-video row, each
 * looked up by id in bindViews. recycle runs the base recycle and then passes the cover, the only
 * view it clears, to ImageLoader.clearView.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class ShortVideoViewHolder extends BaseChannelViewHolder {

    public RelativeLayout contentLayout;
    public GalleryListRecyclingImageView cover;
    public ImageView praiseIcon;
    public TextView title;
    public TextView playTimeText;
    public TextView praiseNum;

    public ShortVideoViewHolder(View view) {
        super(view);
    }

    /**
     * This override is declared protected, while several sibling holders widen bindViews to
     * public.
     */
    @Override
    protected void bindViews(View view) {
        contentLayout = (RelativeLayout) view.findViewById(R.id.layout_short_video_content);
        cover = (GalleryListRecyclingImageView) view.findViewById(R.id.image_hot_cover);
        praiseIcon = (ImageView) view.findViewById(R.id.img_short_video_praise_icon);
        title = (TextView) view.findViewById(R.id.txt_short_video_title);
        playTimeText = (TextView) view.findViewById(R.id.txt_play_time_cnt);
        praiseNum = (TextView) view.findViewById(R.id.txt_short_video_praise_num);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Needs bindViews to have found image_hot_cover; a null cover throws NullPointerException
        // on getContext.
        ImageLoader.clearView(cover.getContext(), cover);
    }
}
