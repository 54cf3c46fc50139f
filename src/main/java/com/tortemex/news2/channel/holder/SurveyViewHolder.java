/*
 * Holds the views of a row with a header, time, content, summary or comment, PK container, and a
 * tools bar with a LikeHeartView, comment and share controls and their count texts. bindViews
 * first runs the base bindViews and then looks up each field by id.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.LikeHeartView;

public class SurveyViewHolder extends BaseChannelViewHolder {

    public RelativeLayout itemHeader;
    public TextView timeText;
    public TextView contentText;
    public LinearLayout summaryOrCommentLayout;
    public TextView summaryOrCommentText;
    public LinearLayout pkLayoutContainer;
    public LinearLayout toolsLayout;
    public LikeHeartView praiseTrampleView;
    public View commentButton;
    public View shareButton;
    public TextView commentCountText;
    public TextView shareCountText;
    public Space bottomSpace;

    public SurveyViewHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View view) {
        // Unlike the other holders here, this one calls the base bindViews before its own lookups,
        // so whatever the base sets up is in place first. Dropping this call would skip that work.
        super.bindViews(view);
        itemHeader = (RelativeLayout) view.findViewById(R.id.item_header);
        timeText = (TextView) view.findViewById(R.id.time);
        contentText = (TextView) view.findViewById(R.id.txt_content);
        pkLayoutContainer = (LinearLayout) view.findViewById(R.id.pk_layout_container);
        summaryOrCommentLayout = (LinearLayout) view.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryOrCommentText = (TextView) view.findViewById(R.id.tv_summary_or_comment_text);
        toolsLayout = (LinearLayout) view.findViewById(R.id.layout_tools);
        praiseTrampleView = (LikeHeartView) view.findViewById(R.id.tools_layout_praise_trample);
        // commentButton and shareButton stay plain View, so any view type at those ids is
        // accepted; only the count TextViews are cast.
        commentButton = view.findViewById(R.id.tools_layout_comment);
        shareButton = view.findViewById(R.id.tools_layout_share);
        commentCountText = (TextView) view.findViewById(R.id.tools_txt_comment_count);
        shareCountText = (TextView) view.findViewById(R.id.tools_txt_share_count);
        bottomSpace = (Space) view.findViewById(R.id.bottom_space);
    }

}
