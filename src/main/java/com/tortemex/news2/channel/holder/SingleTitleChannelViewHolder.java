/*
 * Holds the views of a channel row that has a title text and no image field: top label, summary or
 * comment, live label, time, comment count, source, recommendation reason, two header layouts and
 * a PK container. bindViews fills every field once by id. recycle runs the base recycle and then
 * removes the click listener from the del_click view, which it looks up afresh instead of keeping
 * in a field.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

public class SingleTitleChannelViewHolder extends BaseChannelViewHolder {
    public LinearLayout topLabelLayout;
    public ImageView topLabelIcon;
    public TextView topLabelTitle;
    public ImageView topLabelArrow;
    public LinearLayout summaryOrCommentLayout;
    public TextView summaryOrCommentText;
    public TextView livingLabel;
    public AutoSplitTextView title;
    public TextView itemTime;
    public TextView itemComment;
    public ImageView smallIcon;
    public TextView advLabel;
    public RelativeLayout sourceIconLayout;
    public ImageView sourceIcon;
    public TextView sourceText;
    public ImageView namingAdvIcon;
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public RelativeLayout itemHeader;
    public LinearLayout squareItemHeader;
    public LinearLayout pkLayoutContainer;

    public SingleTitleChannelViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindViews(View view) {
        // A view missing from the inflated layout leaves its field null, so binding code must
        // check before using it. A cast fails with ClassCastException when the view type does not
        // match.
        topLabelLayout = (LinearLayout) view.findViewById(R.id.ll_channel_top_label_layout);
        topLabelIcon = (ImageView) view.findViewById(R.id.iv_channel_toplabel_icon);
        topLabelTitle = (TextView) view.findViewById(R.id.tv_channel_toplabel_title);
        topLabelArrow = (ImageView) view.findViewById(R.id.iv_channel_toplabel_arrow);
        summaryOrCommentLayout = (LinearLayout) view.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryOrCommentText = (TextView) view.findViewById(R.id.tv_summary_or_comment_text);

        livingLabel = (TextView) view.findViewById(R.id.living);
        title = (AutoSplitTextView) view.findViewById(R.id.channel_title);
        itemTime = (TextView) view.findViewById(R.id.normal_item_time);
        itemComment = (TextView) view.findViewById(R.id.normal_item_comment);
        smallIcon = (ImageView) view.findViewById(R.id.normal_item_small_icon);
        advLabel = (TextView) view.findViewById(R.id.adv_label);
        sourceIconLayout = (RelativeLayout) view.findViewById(R.id.layout_source_icon);
        sourceIcon = (ImageView) view.findViewById(R.id.normal_item_source_icon);
        sourceText = (TextView) view.findViewById(R.id.normal_item_source_text);
        namingAdvIcon = (ImageView) view.findViewById(R.id.img_naming_adv_icon);
        recomReasonLayout = (RelativeLayout) view.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = (ImageView) view.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) view.findViewById(R.id.text_recom_reason_name);
        itemHeader = (RelativeLayout) view.findViewById(R.id.item_header);
        squareItemHeader = (LinearLayout) view.findViewById(R.id.square_item_header);
        pkLayoutContainer = (LinearLayout) view.findViewById(R.id.pk_layout_container);
    }

    @Override
    public void recycle() {
        super.recycle();
        // del_click is looked up on every recycle rather than stored. It must exist in the row's
        // layout, or findViewById returns null and the call throws NullPointerException. Removing
        // the listener stops a recycled row from acting on a handler set for an earlier item.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
