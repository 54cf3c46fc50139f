/*
 * Holds references to the subviews of one channel list row: header, top label, text, recycling
 * image, video duration, time, comment, source, recommendation reason, feedback and summary views.
 * bindViews looks each child up by id once and stores it in a public field, so binding code
 * elsewhere can set it directly. recycle runs the base recycle, passes the two image views to
 * ImageLoader.clearView and drops the feedback click listener. recycle dereferences rightImage,
 * topLabelIcon and feedbackIcon, so bindViews must have run and those ids must exist in the
 * layout.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class NormalChannelViewHolder2 extends BaseChannelViewHolder {
    public ViewGroup itemWrapper;
    public ConstraintLayout coreRootLayout;
    public RelativeLayout itemHeader;
    public LinearLayout topLabelLayout;
    public ImageView topLabelIcon;
    public TextView topLabelTitle;
    public ImageView topLabelArrow;
    public Guideline leftGuideline;
    public AutoSplitTextView leftText;
    public GalleryListRecyclingImageView rightImage;
    public TextView videoDuration;
    public TextView itemType;
    public TextView livingLabel;
    public TextView itemTime;
    public TextView itemComment;
    public ImageView smallIcon;
    public TextView advLabel;
    public ImageView sourceIcon;
    public TextView sourceText;
    public ImageView namingAdvIcon;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public ImageView feedbackIcon;
    public LinearLayout summaryOrCommentLayout;
    public TextView summaryOrCommentText;
    public LinearLayout pkLayoutContainer;

    public NormalChannelViewHolder2(View view) {
        super(view);
    }

    @Override
    public void bindViews(View view) {
        // Each lookup returns null when the id is absent from the inflated layout, and each
        // explicit cast throws ClassCastException if the view at that id has another type.
        // coreRootLayout, leftGuideline and videoDuration use generic inference instead, which
        // fails the same way at assignment.
        itemWrapper = (ViewGroup) view.findViewById(R.id.channel_list_new_item_wrapper);
        itemHeader = (RelativeLayout) view.findViewById(R.id.item_header);
        topLabelLayout = (LinearLayout) view.findViewById(R.id.ll_channel_top_label_layout);
        topLabelIcon = (ImageView) view.findViewById(R.id.iv_channel_toplabel_icon);
        topLabelTitle = (TextView) view.findViewById(R.id.tv_channel_toplabel_title);
        topLabelArrow = (ImageView) view.findViewById(R.id.iv_channel_toplabel_arrow);

        // These two lookups search itemView rather than the view argument, so they only agree with
        // the others when itemView is the same inflated row that was passed in.
        coreRootLayout = itemView.findViewById(R.id.item_normal_channel_core_root_layout);
        leftGuideline = itemView.findViewById(R.id.img_left_guide_line_ver);

        leftText = (AutoSplitTextView) view.findViewById(R.id.normal_left_text_view);
        rightImage = (GalleryListRecyclingImageView) view.findViewById(R.id.normal_right_img_view);
        videoDuration = view.findViewById(R.id.tv_video_duration);
        itemType = (TextView) view.findViewById(R.id.normal_item_type);
        livingLabel = (TextView) view.findViewById(R.id.living);
        itemTime = (TextView) view.findViewById(R.id.normal_item_time);
        itemComment = (TextView) view.findViewById(R.id.normal_item_comment);
        smallIcon = (ImageView) view.findViewById(R.id.normal_item_small_icon);
        advLabel = (TextView) view.findViewById(R.id.adv_label);
        sourceIcon = (ImageView) view.findViewById(R.id.normal_item_source_icon);
        sourceText = (TextView) view.findViewById(R.id.normal_item_source_text);
        namingAdvIcon = (ImageView) view.findViewById(R.id.img_naming_adv_icon);
        recomReasonIcon = (ImageView) view.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) view.findViewById(R.id.text_recom_reason_name);
        feedbackIcon = (ImageView) view.findViewById(R.id.img_feedback_left_of_image);
        summaryOrCommentLayout = (LinearLayout) view.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryOrCommentText = (TextView) view.findViewById(R.id.tv_summary_or_comment_text);
        pkLayoutContainer = (LinearLayout) view.findViewById(R.id.pk_layout_container);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Each image view is passed with its own Context. Calling super.recycle first keeps the
        // base cleanup ahead of these calls. A null rightImage or topLabelIcon throws
        // NullPointerException on getContext.
        ImageLoader.clearView(rightImage.getContext(), rightImage);
        ImageLoader.clearView(topLabelIcon.getContext(), topLabelIcon);
        // Clearing the listener means a recycled row carries no feedback click handler from a
        // previous item until binding code sets a new one.
        feedbackIcon.setOnClickListener(null);
    }
}
