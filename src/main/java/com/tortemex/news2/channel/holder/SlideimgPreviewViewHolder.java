/*
 * Holds the views of a preview row: a single recycling image and its layout, a
 * HorizontalScrollView with an inner LinearLayout for more images, a header, a source layout and
 * text, a summary or comment and a delete icon. bindViews finds each view once by id and stores it
 * in a public field. Only bindViews is overridden, so recycling uses the base behavior unchanged.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class SlideimgPreviewViewHolder extends BaseChannelViewHolder {

    public RelativeLayout itemHeader;
    public RelativeLayout sourceIconLayout;
    public LinearLayout summaryOrCommentLayout;
    public TextView summaryOrCommentText;
    public GalleryListRecyclingImageView singleImage;
    public RelativeLayout singleImageLayout;
    public TextView leftText;
    public HorizontalScrollView moreImageList;
    public LinearLayout moreImageLayout;
    public TextView sourceText;
    public ImageView deleteIcon;

    public SlideimgPreviewViewHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View view) {
        itemHeader = (RelativeLayout) view.findViewById(R.id.item_header);
        sourceIconLayout = (RelativeLayout) view.findViewById(R.id.layout_source_icon);
        summaryOrCommentLayout = (LinearLayout) view.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryOrCommentText = (TextView) view.findViewById(R.id.tv_summary_or_comment_text);
        singleImage = (GalleryListRecyclingImageView) view.findViewById(R.id.single_img);
        singleImageLayout = (RelativeLayout) view.findViewById(R.id.single_img_layout);
        leftText = (TextView) view.findViewById(R.id.channel_left_text);
        // moreImageList and moreImageLayout are each found from the root view by their own id, not
        // from each other. Each id must therefore be unique within the row, or the first match
        // wins.
        moreImageList = (HorizontalScrollView) view.findViewById(R.id.more_img_list);
        moreImageLayout = (LinearLayout) view.findViewById(R.id.moreimg_layout);
        sourceText = (TextView) view.findViewById(R.id.slide_item_source_text);
        deleteIcon = (ImageView) view.findViewById(R.id.delete);
    }

}
