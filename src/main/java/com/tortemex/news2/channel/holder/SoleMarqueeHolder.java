/*
 * Holds a head wrapper, user head image, title, description and a UniversalRecyclerView for one
 * row, each found once by id in bindViews.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

public class SoleMarqueeHolder extends BaseChannelViewHolder {
    public RelativeLayout headWrap;
    public GalleryListRecyclingImageView userHeadImage;
    public TextView title;
    public TextView description;
    public UniversalRecyclerView recyclerView;

    public SoleMarqueeHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View view) {
        headWrap = (RelativeLayout) view.findViewById(R.id.solo_head_wrap);
        userHeadImage = (GalleryListRecyclingImageView) view.findViewById(R.id.comment_user_head);
        // The title id comes from com.tortemex.news2gp2.R, while the other ids come from
        // com.tortemex.news2.R.
        title = (TextView) view.findViewById(com.tortemex.news2gp2.R.id.txt_title);
        description = (TextView) view.findViewById(R.id.txt_description);
        // The cast throws ClassCastException if recycler_view in the layout is not a
        // UniversalRecyclerView, and the field is null if that id is absent.
        recyclerView = (UniversalRecyclerView) view.findViewById(R.id.recycler_view);
    }
}
