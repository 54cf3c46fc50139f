/*
 * Finds, when the card view is created, the title icon, the update time, the content area, the
 * pager and the container for the position tags, so the binding code can reach them later through
 * public fields.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import com.tortemex.news2.R;

/** Holder of the hot-word card (FastMessageScrollCard3): a page per word group and a position tag per page. */
public class FastMessageScrollHolder3 extends BaseChannelViewHolder {

    /**
     * Left without initializers because bindViews fills them from inside the base constructor; an
     * initializer would run later and reset them.
     */
    public GalleryListRecyclingImageView titleIconView;
    public TextView updateTimeView;
    public RelativeLayout contentLayout;
    public ViewPager2 viewPager;
    public LinearLayout tagContainer;

    public FastMessageScrollHolder3(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        titleIconView = itemView.findViewById(R.id.title_icon_view);
        updateTimeView = itemView.findViewById(R.id.update_time_view);
        contentLayout = itemView.findViewById(R.id.content_layout);
        viewPager = itemView.findViewById(R.id.view_pager);
        tagContainer = itemView.findViewById(R.id.tag_container);
    }
}
