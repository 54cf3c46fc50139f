/*
 * Caches the inner hot-spot module's title icon, title and item container. Each is found once by
 * id in bindViews so its presenter can fill the header and the container.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/** Holder of the card with layout R.layout.item_hotspot_inner_module: the views its presenter binds, looked up by id. */
public class HotSpotInnerModuleItemHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView titleIconView;
    public TextView titleView;
    public LinearLayout itemContainer;

    public HotSpotInnerModuleItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        titleIconView = itemView.findViewById(R.id.title_icon_view);
        titleView = itemView.findViewById(R.id.title_view);
        // Typed as LinearLayout, so item_container must be a LinearLayout or the generic cast in
        // findViewById throws ClassCastException.
        itemContainer = itemView.findViewById(R.id.item_container);
    }
}
