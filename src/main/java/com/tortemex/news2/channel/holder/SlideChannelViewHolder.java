/*
 * Holds the many views of an image-heavy channel row: a title module, top label, summary, a
 * thumbnail group, big and slide-style thumbnails, three small thumbnails, source, recommendation
 * reason, live tag and a delete icon. bindViews resolves every field by id once, and a field stays
 * null when the given layout lacks that view. recycle runs the base recycle and hands each direct
 * child of the thumbnails group to ImageLoader.clearView. It then removes the click listener from
 * del_click, which it looks up anew each time.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ImageLoader;

public class SlideChannelViewHolder extends BaseChannelViewHolder {

    /**
     * The fields are public so binding code writes to them directly; this class assigns them only
     * in bindViews.
     */
    public RelativeLayout titleModule;
    public LinearLayout topLabelLayout;
    public ImageView topLabelIcon;
    public TextView topLabelTitle;
    public ImageView topLabelArrow;
    public LinearLayout summaryOrCommentLayout;
    public TextView summaryOrCommentText;
    public ViewGroup thumbnails;
    public ImageView bigThumbnail;
    public LinearLayout titleLayout;
    public TextView leftText;
    public ImageView listTypeIcon;
    public TextView leftMessage;
    public TextView leftComment;
    public RelativeLayout sourceIconLayout;
    /**
     * sourceIcon is typed GalleryListRecyclingImageView here, while the sibling holders type their
     * source icon as a plain ImageView.
     */
    public GalleryListRecyclingImageView sourceIcon;
    public TextView sourceText;
    public ViewGroup bigLeftThumbnail;
    public ImageView slidesBigThumbnail;
    public ImageView slidesSmallThumb1;
    public ImageView slidesSmallThumb2;
    public TextView spreadPlaceholder;
    public TextView advLabel;
    public TextView imageNumText;
    public LinearLayout imageNumContainer;
    public LinearLayout bigThumbnailLayout;
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public RelativeLayout itemHeader;
    public LinearLayout squareItemHeader;
    public RelativeLayout bigImgLiveContainer;
    public LinearLayout pkLayoutContainer;
    public LinearLayout livingBigImgTag;
    public ImageView livingTagGifIcon;
    public TextView livingTagTime;

    public LinearLayout container;
    public GalleryListRecyclingImageView smallThumb1;
    public GalleryListRecyclingImageView smallThumb2;
    public GalleryListRecyclingImageView smallThumb3;
    public ImageView namingAdvIcon;
    public ImageView deleteIcon;

    public SlideChannelViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindViews(View view) {
        titleModule = (RelativeLayout) view.findViewById(R.id.title_moudle);
        topLabelLayout = (LinearLayout) view.findViewById(R.id.ll_channel_top_label_layout);
        topLabelIcon = (ImageView) view.findViewById(R.id.iv_channel_toplabel_icon);
        topLabelTitle = (TextView) view.findViewById(R.id.tv_channel_toplabel_title);
        topLabelArrow = (ImageView) view.findViewById(R.id.iv_channel_toplabel_arrow);
        summaryOrCommentLayout = (LinearLayout) view.findViewById(R.id.ll_channel_summary_or_comment_layout);
        summaryOrCommentText = (TextView) view.findViewById(R.id.tv_summary_or_comment_text);

        titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        leftText = (TextView) view.findViewById(R.id.channel_left_text);
        listTypeIcon = (ImageView) view.findViewById(R.id.channel_list_type_icon);
        leftMessage = (TextView) view.findViewById(R.id.channel_left_message);
        leftComment = (TextView) view.findViewById(R.id.channel_left_comment);
        thumbnails = (ViewGroup) view.findViewById(R.id.topic_thumbnails);
        bigLeftThumbnail = (ViewGroup) view.findViewById(R.id.topic_thumbnail_big_left);
        slidesBigThumbnail = (ImageView) view.findViewById(R.id.topic_thumbnail_slides_big);
        slidesSmallThumb1 = (ImageView) view.findViewById(R.id.topic_thumbnail_slides_small_1);
        slidesSmallThumb2 = (ImageView) view.findViewById(R.id.topic_thumbnail_slides_small_2);
        spreadPlaceholder = (TextView) view.findViewById(R.id.spread_placeholder);
        advLabel = (TextView) view.findViewById(R.id.adv_label);
        imageNumText = (TextView) view.findViewById(R.id.slide_image_num_text);
        imageNumContainer = (LinearLayout) view.findViewById(R.id.image_num_container);
        bigThumbnailLayout = (LinearLayout) view.findViewById(R.id.ll_big_thumbnail);
        bigThumbnail = (ImageView) view.findViewById(R.id.glriv_big_thembnail);
        sourceIconLayout = (RelativeLayout) view.findViewById(R.id.layout_source_icon);
        sourceIcon = (GalleryListRecyclingImageView) view.findViewById(R.id.slide_item_source_icon);
        sourceText = (TextView) view.findViewById(R.id.slide_item_source_text);
        namingAdvIcon = (ImageView) view.findViewById(R.id.img_naming_adv_icon);
        recomReasonLayout = (RelativeLayout) view.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = (ImageView) view.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) view.findViewById(R.id.text_recom_reason_name);
        itemHeader = (RelativeLayout) view.findViewById(R.id.item_header);
        squareItemHeader = (LinearLayout) view.findViewById(R.id.square_item_header);
        bigImgLiveContainer = (RelativeLayout) view.findViewById(R.id.bigimg_live_container);
        pkLayoutContainer = (LinearLayout) view.findViewById(R.id.pk_layout_container);
        // These three lookups use generic findViewById inference instead of casts; a type mismatch
        // still throws ClassCastException at the assignment.
        livingBigImgTag = view.findViewById(R.id.ll_living_bigimg_tag);
        livingTagGifIcon = view.findViewById(R.id.iv_living_tag_gif_icon);
        livingTagTime = view.findViewById(R.id.tv_living_tag_time);

        container = (LinearLayout) view.findViewById(R.id.rl_container);
        smallThumb1 = (GalleryListRecyclingImageView) view.findViewById(R.id.small_three_thumb1);
        smallThumb2 = (GalleryListRecyclingImageView) view.findViewById(R.id.small_three_thumb2);
        smallThumb3 = (GalleryListRecyclingImageView) view.findViewById(R.id.small_three_thumb3);
        deleteIcon = (ImageView) view.findViewById(R.id.iv_item_del);
    }

    @Override
    public void recycle() {
        super.recycle();
        // thumbnails is null when the layout has no topic_thumbnails, so the loop is guarded. The
        // loop visits only direct children, so it does not pass images nested deeper, or views
        // held only by fields such as smallThumb1 to smallThumb3, to ImageLoader. For example, a
        // group with three children gives three clearView calls, with i running 0, 1 and 2.
        if (thumbnails != null) {
            for (int i = 0; i < thumbnails.getChildCount(); i++) {
                View v = thumbnails.getChildAt(i);
                if (v != null) {
                    // Each child is passed as a plain View with its own Context, so non-image
                    // children are handed to clearView as well.
                    ImageLoader.clearView(v.getContext(), v);
                }
            }
        }
        // Unlike thumbnails, del_click has no null check, so a layout without that id makes
        // recycle throw NullPointerException. Clearing the listener keeps a recycled row from
        // firing a handler bound for an earlier item.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
