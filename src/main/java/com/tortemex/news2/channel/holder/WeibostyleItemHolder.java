/*
 * Caches every view of the short-post card for its presenter, found by id in bindViews, and relays
 * the card's window attachment to one ItemActionListener. The attach-state listener is added in
 * the constructor and reads actionListener only when an event fires. So setActionListener can be
 * called after construction, at bind time, and still take effect. Until it is called, or after
 * null is passed, attach and detach events are ignored. FollowWBStyleItemHolder reuses all of this
 * unchanged.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.ThemeLabelTextView;

import unnamed.ItemActionListener;

/**
 * Holder of the short-post card: header, author line, the intro text with its theme labels, the
 * picture area (one long picture, a scrolling row or a grid, each with a gif layer), a quoted sub
 * item, tags and the like/comment/share toolbar. While the card is attached to the window the
 * action listener hears onThirdAction, once detached onFourthAction.
 */
public class WeibostyleItemHolder extends BaseChannelViewHolder {

    public View headerLayout;
    public ImageView headerIcon;
    public ImageView headerExtraIcon;
    public TextView headerText;
    public View authorLayout;
    public View authorExtraView;
    public ThemeLabelTextView introView;
    public View mediaContainer;
    public GalleryListRecyclingImageView mediaView;
    public TextView mediaLabel;
    public View mediaOverlay;
    public TextView mediaOverlayText;
    public View dividerView;
    public View bottomLine;
    public View actionLayout;
    public View feedbackView;
    public View toolbarLayout;
    public LinearLayout tagLayout;
    public View bottomSpace;
    /**
     * The picture fields come in three modes: bigImageLayout for one picture, slideImageScroll
     * with slideImageContainer for a scrolling row, and nineBlockGrid for a grid. Only the single
     * picture and the grid have a separate gif view (bigGifImage, nineBlockGifLayer) kept apart
     * from the still picture.
     */
    public View imageArea;
    public View bigImageLayout;
    public GalleryListRecyclingImageView bigImage;
    public GalleryListRecyclingImageView bigGifImage;
    public TextView bigImageLabel;
    public HorizontalScrollView slideImageScroll;
    public LinearLayout slideImageContainer;
    public GridLayout nineBlockGrid;
    public GalleryListRecyclingImageView nineBlockGifLayer;
    /**
     * These sub-item fields describe the quoted item: its author icon and name, intro text, a
     * picture layout, and a video layout with its duration.
     */
    public View subItemLayout;
    public GalleryListRecyclingImageView subAuthorIcon;
    public TextView subAuthorName;
    public TextView subIntroText;
    public View subImageLayout;
    public GalleryListRecyclingImageView subImage;
    public View subVideoLayout;
    public TextView subVideoDuration;
    public ImageView likeIconView;
    public TextView likeCountView;
    public TextView commentCountView;
    public View commentView;
    public View shareView;

    /**
     * A single slot read by the attach-state listener at event time. It is never cleared on
     * detach, so a recycled holder keeps the old listener until setActionListener is called again.
     */
    private ItemActionListener actionListener;

    public WeibostyleItemHolder(View itemView) {
        super(itemView);
        // Registered once per holder in the constructor, so this class adds exactly one such
        // listener to itemView however often the holder is bound.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Runs each time the card enters the window, for example when it is scrolled back
                // into view, not only on its first show.
                if (actionListener != null) actionListener.onThirdAction();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // A detach can be followed by a later attach of the same view, so onThirdAction
                // and onFourthAction may alternate many times per holder.
                if (actionListener != null) actionListener.onFourthAction();
            }
        });
    }

    /** The one listener told of the card's attach and detach (a later one replaces it). */
    public void setActionListener(ItemActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void bindViews(View v) {
        // Each lookup returns null if the inflated layout lacks that wb_ id. Typed fields such as
        // introView and nineBlockGrid also need the XML view to be of that type, or the generic
        // cast throws ClassCastException.
        headerLayout = v.findViewById(R.id.wb_header_layout);
        headerIcon = v.findViewById(R.id.wb_header_icon);
        headerExtraIcon = v.findViewById(R.id.wb_header_extra_icon);
        headerText = v.findViewById(R.id.wb_header_text);
        authorLayout = v.findViewById(R.id.wb_author_layout);
        authorExtraView = v.findViewById(R.id.wb_author_extra);
        introView = v.findViewById(R.id.wb_intro);
        mediaContainer = v.findViewById(R.id.wb_media_container);
        mediaView = v.findViewById(R.id.wb_media_image);
        mediaLabel = v.findViewById(R.id.wb_media_label);
        mediaOverlay = v.findViewById(R.id.wb_media_overlay);
        mediaOverlayText = v.findViewById(R.id.wb_media_overlay_text);
        dividerView = v.findViewById(R.id.wb_divider);
        bottomLine = v.findViewById(R.id.wb_bottom_line);
        actionLayout = v.findViewById(R.id.wb_action_layout);
        feedbackView = v.findViewById(R.id.wb_feedback);
        toolbarLayout = v.findViewById(R.id.wb_toolbar);
        tagLayout = v.findViewById(R.id.wb_tag_layout);
        bottomSpace = v.findViewById(R.id.wb_bottom_space);
        imageArea = v.findViewById(R.id.wb_image_area);
        bigImageLayout = v.findViewById(R.id.wb_big_image_layout);
        bigImage = v.findViewById(R.id.wb_big_image);
        bigGifImage = v.findViewById(R.id.wb_big_gif_image);
        bigImageLabel = v.findViewById(R.id.wb_big_image_label);
        slideImageScroll = v.findViewById(R.id.wb_slide_scroll);
        slideImageContainer = v.findViewById(R.id.wb_slide_container);
        nineBlockGrid = v.findViewById(R.id.wb_nine_block_grid);
        nineBlockGifLayer = v.findViewById(R.id.wb_nine_block_gif_layer);
        subItemLayout = v.findViewById(R.id.wb_sub_item_layout);
        subAuthorIcon = v.findViewById(R.id.wb_sub_author_icon);
        subAuthorName = v.findViewById(R.id.wb_sub_author_name);
        subIntroText = v.findViewById(R.id.wb_sub_intro);
        subImageLayout = v.findViewById(R.id.wb_sub_image_layout);
        subImage = v.findViewById(R.id.wb_sub_image);
        subVideoLayout = v.findViewById(R.id.wb_sub_video_layout);
        subVideoDuration = v.findViewById(R.id.wb_sub_video_duration);
        likeIconView = v.findViewById(R.id.wb_like_icon);
        likeCountView = v.findViewById(R.id.wb_like_count);
        commentCountView = v.findViewById(R.id.wb_comment_count);
        commentView = v.findViewById(R.id.wb_comment);
        shareView = v.findViewById(R.id.wb_share);
    }
}
