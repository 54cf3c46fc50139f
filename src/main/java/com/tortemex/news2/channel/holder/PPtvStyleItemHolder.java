package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;
import com.tortemex.news2.R;

/** Holder of the card with layout R.layout.item_pptv_view: the views its presenter binds, looked up by id. */
public class PPtvStyleItemHolder extends BaseChannelViewHolder {

    public TextView titleView;
    public TextView descView;
    public View moreView;
    public GridLayout blockGrid;

    public PPtvStyleItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        titleView = itemView.findViewById(R.id.title_view);
        descView = itemView.findViewById(R.id.desc_view);
        moreView = itemView.findViewById(R.id.more_view);
        blockGrid = itemView.findViewById(R.id.block_grid);
    }
}
