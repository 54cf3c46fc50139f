/*
 * Keeps the flow layout and title text of an interest-label row, looked up once in bindViews;
 * getFlowLayout returns the same object as the public flowLayout field.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.IfengFlowLayout;

public class RecommendInterestLabelViewHolder extends BaseChannelViewHolder {
    public IfengFlowLayout flowLayout;
    public TextView titleText;

    public RecommendInterestLabelViewHolder(View view) {
        super(view);
    }
    @Override
    public void bindViews(View view) {
        flowLayout = (IfengFlowLayout) view.findViewById(R.id.LabelView);
        titleText = (TextView) view.findViewById(R.id.recommend_label_title);
    }

    public IfengFlowLayout getFlowLayout() {
        return flowLayout;
    }
}
