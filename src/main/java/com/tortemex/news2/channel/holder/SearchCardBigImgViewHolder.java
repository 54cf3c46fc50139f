/*
 * Caches the search big-picture card's views for its presenter, each found once by id in
 * bindViews. These are the image with its shadow layout, the title and description, the "more"
 * layout with its text, and the LinearLayout news container.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/** Holder of the card with layout R.layout.search_bigimg_card_layout: the views its presenter binds, looked up by id. */
public class SearchCardBigImgViewHolder extends BaseChannelViewHolder {

    public GalleryListRecyclingImageView image;
    public View shadowLayout;
    public TextView desc;
    public TextView title;
    public View moreLayout;
    public TextView moreText;
    public LinearLayout newsContainer;

    public SearchCardBigImgViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        image = itemView.findViewById(R.id.image);
        shadowLayout = itemView.findViewById(R.id.shadow_layout);
        desc = itemView.findViewById(R.id.desc);
        title = itemView.findViewById(R.id.title);
        // Uses the layout-specific id ll_more_search_bigimg_card_layout, unlike the generic ids
        // around it, so renaming it in the XML must be mirrored here.
        moreLayout = itemView.findViewById(R.id.ll_more_search_bigimg_card_layout);
        moreText = itemView.findViewById(R.id.more_text);
        newsContainer = itemView.findViewById(R.id.news_container);
    }
}
