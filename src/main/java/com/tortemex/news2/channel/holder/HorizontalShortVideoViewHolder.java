/*
 * Caches the short-video row card's title pieces and its horizontal item list, each found once by
 * id in bindViews. titleIconLayout and titleIconView are separate lookups, so the icon's container
 * and its picture can be handled apart.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.HorizontalItemListView;

import com.tortemex.news2.R;

/** Holder of the horizontal short-video card (HorizontalShortVideoAdapter): title, optional icon, the row of videos. */
public class HorizontalShortVideoViewHolder extends BaseChannelViewHolder {

    public View titleIconLayout;
    public GalleryListRecyclingImageView titleIconView;
    public TextView titleView;
    public HorizontalItemListView marqueeView;

    public HorizontalShortVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        titleIconLayout = itemView.findViewById(R.id.title_icon_layout);
        titleIconView = itemView.findViewById(R.id.title_icon_view);
        titleView = itemView.findViewById(R.id.title_view);
        // Despite its name, marqueeView holds the HorizontalItemListView with id marquee_view that
        // carries the row of videos.
        marqueeView = itemView.findViewById(R.id.marquee_view);
    }
}
