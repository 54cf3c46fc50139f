/*
 * Holds the views of a small-video item: the player frame, mask, thumbnail, start icon, user,
 * title, comment, like with a Lottie animation, follow, share, seek bar, logo, divider, and time
 * and length text. bindViews assigns each field by generic findViewById on itemView, so each
 * field's declared type decides the cast. The ids come from two R classes, so the inflated layout
 * must carry ids from both.
 */
package com.tortemex.news2.channel.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class SmallVideoDetailViewHolder extends BaseChannelViewHolder {
    /**
     * videoTarget is a MediaPlayerFrameLayout; this holder only stores it and never starts or
     * stops playback itself.
     */
    public MediaPlayerFrameLayout videoTarget;
    public View maskLayer;
    public GalleryListRecyclingImageView thumb;
    public ImageView startIcon;
    public View bottomLayout;
    public TextView advLabel;
    public View checkLayout;
    public TextView checkButton;
    public View rightLayout;
    public ImageView userIcon;
    public TextView userName;
    public TextView videoTitle;
    public TextView commentNum;
    public TextView likeText;
    public LottieAnimationView likeAnimation;
    public LinearLayout likeLayout;
    public LinearLayout fullContainer;
    public LinearLayout bottomContainer;
    public LinearLayout userContainer;
    public TextView shareText;
    public ImageView followIcon;
    public SeekBar seekBar;
    public GalleryListRecyclingImageView logoImage;
    public View divider;
    public LinearLayout videoTimeLayout;
    public TextView videoTime;
    public TextView videoLength;

    public SmallVideoDetailViewHolder(View view) {
        super(view);
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void bindViews(View view) {
        // Every lookup searches itemView, not the view argument, so it assumes itemView is already
        // the inflated item when bindViews runs. An id absent from it leaves the field null.
        videoTarget = itemView.findViewById(R.id.video_target);
        maskLayer = itemView.findViewById(R.id.video_mask_layer);
        // thumb, comment_num and img_follow use com.tortemex.news2gp2.R rather than
        // com.tortemex.news2.R. Those ids must exist in the inflated layout under that R class.
        thumb = itemView.findViewById(com.tortemex.news2gp2.R.id.thumb);
        startIcon = itemView.findViewById(R.id.start);
        bottomLayout = itemView.findViewById(R.id.bottom_layout);
        advLabel = itemView.findViewById(R.id.adv_label);
        checkLayout = itemView.findViewById(R.id.check_layout);
        checkButton = itemView.findViewById(R.id.check_btn);
        rightLayout = itemView.findViewById(R.id.right_layout);
        userIcon = itemView.findViewById(R.id.user_icon);
        userName = itemView.findViewById(R.id.user_name);
        videoTitle = itemView.findViewById(R.id.video_title);
        commentNum = itemView.findViewById(com.tortemex.news2gp2.R.id.comment_num);
        likeText = itemView.findViewById(R.id.like_text);
        // likeAnimation is typed LottieAnimationView, so the view at like_img must be one or a
        // subclass of it.
        likeAnimation = itemView.findViewById(R.id.like_img);
        likeLayout = itemView.findViewById(R.id.like_layout);
        followIcon = itemView.findViewById(com.tortemex.news2gp2.R.id.img_follow);
        shareText = itemView.findViewById(R.id.txt_share);
        seekBar = itemView.findViewById(R.id.seek_bar);
        fullContainer = itemView.findViewById(R.id.ll_full_container);
        bottomContainer = itemView.findViewById(R.id.ll_bottom_container);
        logoImage = itemView.findViewById(R.id.img_logo);
        userContainer = itemView.findViewById(R.id.ll_user_container);
        divider = itemView.findViewById(R.id.view_divider);
        videoTimeLayout = itemView.findViewById(R.id.layout_video_time);
        videoTime = itemView.findViewById(R.id.txt_video_time);
        videoLength = itemView.findViewById(R.id.txt_video_length);
    }
}
