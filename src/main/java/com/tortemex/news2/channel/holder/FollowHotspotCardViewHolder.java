/*
 * Caches the followed hot-spot card's two LinearLayout rows, its expand toggle and that toggle's
 * text, and a margin layout. Each is found by id in bindViews so the card's binder can fill and
 * switch them.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tortemex.news2.R;

/** Holder of the followed hot-spot card: two rows of child cards, the expand toggle and its text. */
public class FollowHotspotCardViewHolder extends BaseChannelViewHolder {

    public LinearLayout firstRow;
    public View expandToggle;
    public LinearLayout secondRow;
    public TextView expandText;
    public LinearLayout marginLayout;

    public FollowHotspotCardViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        // The generic findViewById casts to each field's type, so these ids must name
        // LinearLayouts and TextViews where the fields say so; a missing id leaves its field null.
        firstRow = itemView.findViewById(R.id.first_row);
        expandToggle = itemView.findViewById(R.id.expand_toggle);
        secondRow = itemView.findViewById(R.id.second_row);
        expandText = itemView.findViewById(R.id.expand_text);
        marginLayout = itemView.findViewById(R.id.margin_layout);
    }
}
