/*
 * Caches the horizontal list card's title icon, title, "more" text and UniversalRecyclerView. Each
 * is found once by id in bindViews so the card's binder can fill them.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import com.tortemex.news2.R;

/** Holder of the horizontal list card (HorizontalItemRenderHandler): title, icon, "more" and the row. */
public class HorizontalRecomListViewHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView titleIcon;
    public TextView title;
    public TextView moreText;
    public UniversalRecyclerView recyclerView;

    public HorizontalRecomListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        titleIcon = itemView.findViewById(R.id.title_icon_view);
        title = itemView.findViewById(R.id.title_view);
        moreText = itemView.findViewById(R.id.more_text);
        // The row's adapter and items are not set here; a layout without recycler_view leaves this
        // field null.
        recyclerView = itemView.findViewById(R.id.recycler_view);
    }
}
