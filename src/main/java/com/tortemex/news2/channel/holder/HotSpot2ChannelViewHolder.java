/*
 * Caches the hot-spot card's views for its binder, each found once by id in bindViews. These are
 * the header (icon, title, ad tag), the HorizontalItemListView of related items, the "check more"
 * layout with its text, and the bottom view.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.HorizontalItemListView;

import com.tortemex.news2.R;

/** Holder of the hot-spot card (HotSpot2Adapter): header, the row of related items, "check more" and the bottom. */
public class HotSpot2ChannelViewHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView titleIconView;
    public TextView titleView;
    public View adTagView;
    public HorizontalItemListView hotSpotListView;
    public View checkMoreLayout;
    public TextView checkMoreText;
    public View bottomView;

    public HotSpot2ChannelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        titleIconView = itemView.findViewById(R.id.title_icon_view);
        titleView = itemView.findViewById(R.id.title_view);
        // Typed as a plain View, so a binder can show or hide it but must cast to reach anything
        // more specific.
        adTagView = itemView.findViewById(R.id.ad_tag_view);
        hotSpotListView = itemView.findViewById(R.id.hot_spot_list_view);
        checkMoreLayout = itemView.findViewById(R.id.check_more_layout);
        checkMoreText = itemView.findViewById(R.id.check_more_text);
        // Any id absent from the inflated layout leaves its field null.
        bottomView = itemView.findViewById(R.id.bottom_view);
    }
}
