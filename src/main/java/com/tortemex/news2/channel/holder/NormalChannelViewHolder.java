/*
 * Holds the views of the general news list item, including the title and right image, time and
 * comment text, top tag strip, summary, ad label, channel info, live and subscribe markers,
 * source, recommendation reason, headers and two feedback click areas. bindViews only looks these
 * views up; none is changed there. recycle touches four of them: it clears rightImage and
 * topLabelIcon through ImageLoader and removes the click listeners from both feedback areas, so
 * those four IDs must exist in any layout bound to this holder.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class NormalChannelViewHolder extends BaseChannelViewHolder {

    public RelativeLayout listTag;

    public RelativeLayout rootLayout;
    public LinearLayout topWrapper;
    public RelativeLayout leftItemWrapper;
    public RelativeLayout newItemWrapper;
    /**
     * Typed as View, so the wrapper's layout class can change without touching this holder.
     */
    public View rightImageWrapper;
    /**
     * The right image is one of the two images recycle passes to ImageLoader.clearView.
     */
    public GalleryListRecyclingImageView rightImage;
    public AutoSplitTextView leftText;
    public TextView timeView;
    public TextView commentView;
    public ImageView smallIcon;
    public TextView itemType;

    /** 列表项上方tag容器 */
    public LinearLayout topLabelLayout;
    /** 列表项上方tag图标 */
    public ImageView topLabelIcon;
    /** 列表项上方tag标题 */
    public TextView topLabelTitle;
    /** 列表项上方tag箭头 */
    public ImageView topLabelArrow;

    public TextView advLabel;

    public LinearLayout summaryLayout;
    public TextView summaryText;

    public LinearLayout pkLayout;

    /**
     * thumbnail and thumbnailBg are plain ImageViews that recycle does not clear, so their images
     * stay in place until the next bind sets them.
     */
    public ImageView thumbnail;
    public ImageView thumbnailBg;
    public TextView channelName;
    public TextView channelDesc;

    public TextView slideDescription;

    public TextView livingView;

    public View subscribeDivider;
    /**
     * The live subscribe marker is an ImageView that recycle leaves untouched.
     */
    public ImageView livingSubscribe;

    public ImageView namingAdvIcon;

    public TextView videoDuration;

    public TextView sourceText;
    public RelativeLayout sourceIconLayout;
    /**
     * The source icon is not cleared by recycle, unlike rightImage and topLabelIcon.
     */
    public ImageView sourceIcon;

    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;

    /**
     * Two header containers with different view types, one RelativeLayout and one LinearLayout,
     * are kept side by side.
     */
    public RelativeLayout itemHeader;
    public LinearLayout squareItemHeader;

    /**
     * Both feedback areas are typed as View, and recycle removes their click listeners.
     * feedbackLeftIcon is left as it is.
     */
    public View feedbackLeftArea;
    public ImageView feedbackLeftIcon;

    public View feedbackBottomArea;

    public NormalChannelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        // The lookups do not depend on one another, so their order does not matter. An ID missing
        // from the inflated layout leaves its field null, and of these fields only recycle's four
        // are dereferenced in this class.
        livingView = (TextView) itemView.findViewById(R.id.living);
        leftText = (AutoSplitTextView) itemView.findViewById(R.id.channel_left_text);
        listTag = (RelativeLayout) itemView.findViewById(R.id.channel_list_tag);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.channel_list_root_rlv);
        timeView = (TextView) itemView.findViewById(R.id.normal_item_time);
        commentView = (TextView) itemView.findViewById(R.id.normal_item_comment);
        rightImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.channel_right_image);
        rightImageWrapper = itemView.findViewById(R.id.channel_right_image_wrapper);
        topWrapper = (LinearLayout) itemView.findViewById(R.id.channel_list_top_wrapper);
        leftItemWrapper = (RelativeLayout) itemView.findViewById(R.id.channel_list_new_item_left_wrapper);
        smallIcon = (ImageView) itemView.findViewById(R.id.normal_item_small_icon);
        itemType = (TextView) itemView.findViewById(R.id.normal_item_type);

        // The tag strip is looked up as a group. topLabelIcon must be present because recycle
        // clears it.
        topLabelLayout = (LinearLayout) itemView.findViewById(R.id.ll_channel_top_label_layout);
        topLabelIcon = (ImageView) itemView.findViewById(R.id.iv_channel_toplabel_icon);
        topLabelTitle = (TextView) itemView.findViewById(R.id.tv_channel_toplabel_title);
        topLabelArrow = (ImageView) itemView.findViewById(R.id.iv_channel_toplabel_arrow);

        // The summary layout and text share one ID pair.
        summaryLayout = (LinearLayout) itemView.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryText = (TextView) itemView.findViewById(R.id.tv_summary_or_comment_text);

        advLabel = (TextView) itemView.findViewById(R.id.adv_label);

        channelName = (TextView) itemView.findViewById(R.id.channel_name);
        channelDesc = (TextView) itemView.findViewById(R.id.channel_desc);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        thumbnailBg = (ImageView) itemView.findViewById(R.id.thumbnail_bg);

        subscribeDivider = itemView.findViewById(R.id.subscribe_divider);
        livingSubscribe = (ImageView) itemView.findViewById(R.id.normal_item_living_subscribe);

        // The source layout, icon and text are looked up together; only the text is a TextView.
        sourceIconLayout = (RelativeLayout) itemView.findViewById(R.id.layout_source_icon);
        sourceIcon = (ImageView) itemView.findViewById(R.id.normal_item_source_icon);
        sourceText = (TextView) itemView.findViewById(R.id.normal_item_source_text);

        namingAdvIcon = (ImageView) itemView.findViewById(R.id.img_naming_adv_icon);

        videoDuration = (TextView) itemView.findViewById(R.id.tv_video_duration);

        // The recommendation reason group has a layout, an icon and a name.
        recomReasonLayout = (RelativeLayout) itemView.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = (ImageView) itemView.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) itemView.findViewById(R.id.text_recom_reason_name);

        slideDescription = (TextView) itemView.findViewById(R.id.normal_item_slide_description);

        itemHeader = (RelativeLayout) itemView.findViewById(R.id.item_header);
        squareItemHeader = (LinearLayout) itemView.findViewById(R.id.square_item_header);

        // The left feedback click area and its icon are separate views; only the area loses its
        // listener in recycle.
        feedbackLeftArea = itemView.findViewById(R.id.feedback_left_of_image_click_area);
        feedbackLeftIcon = (ImageView) itemView.findViewById(R.id.img_feedback_left_of_image);

        feedbackBottomArea = itemView.findViewById(R.id.feedback_bottom_of_image_click_area);

        // These two containers are looked up last.
        pkLayout = (LinearLayout) itemView.findViewById(R.id.pk_layout_container);
        newItemWrapper = (RelativeLayout) itemView.findViewById(R.id.channel_list_new_item_wrapper);

    }

    @Override
    public void recycle() {
        // The base cleanup runs before this layout's own cleanup of two images and two listeners.
        super.recycle();
        ImageLoader.clearView(rightImage.getContext(), rightImage);
        ImageLoader.clearView(topLabelIcon.getContext(), topLabelIcon);
        // Clearing the feedback listeners stops a reused row from running click handlers set for
        // its previous item.
        feedbackBottomArea.setOnClickListener(null);
        feedbackLeftArea.setOnClickListener(null);
    }
}
