package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Holder of the big picture cards (the big picture card and the followed account's card): a
 * header with the source and its follow button, the title, the picture with its video marks, and
 * the source line at the bottom. A view missing from a layout leaves its field null.
 */
public class FollowCardBottomTextViewHolder extends BaseChannelViewHolder {

    public View headerView;
    public View sourceLayout;
    public GalleryListRecyclingImageView sourceAvatarView;
    public TextView sourceNameView;
    public TextView sourceTagView;
    public View followLayout;
    public TextView followTextView;
    public ImageView followIconView;
    public TextView titleView;
    public GalleryListRecyclingImageView bigImageView;
    public ImageView coverImageView;
    public ImageView extraImageView;
    public ImageView videoIconView;
    public TextView durationView;
    public TextView bottomSourceView;
    public ImageView bottomIconView;
    public TextView bottomLabelView;

    public FollowCardBottomTextViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View itemView) {
        headerView = itemView.findViewById(R.id.follow_card_header);
        sourceLayout = itemView.findViewById(R.id.follow_card_source_layout);
        sourceAvatarView = itemView.findViewById(R.id.follow_card_source_avatar);
        sourceNameView = itemView.findViewById(R.id.follow_card_source_name);
        sourceTagView = itemView.findViewById(R.id.follow_card_source_tag);
        followLayout = itemView.findViewById(R.id.follow_card_follow_layout);
        followTextView = itemView.findViewById(R.id.follow_card_follow_text);
        followIconView = itemView.findViewById(R.id.follow_card_follow_icon);
        titleView = itemView.findViewById(R.id.follow_card_title);
        bigImageView = itemView.findViewById(R.id.follow_card_big_image);
        coverImageView = itemView.findViewById(R.id.follow_card_cover);
        extraImageView = itemView.findViewById(R.id.follow_card_extra_image);
        videoIconView = itemView.findViewById(R.id.follow_card_video_icon);
        durationView = itemView.findViewById(R.id.follow_card_duration);
        bottomSourceView = itemView.findViewById(R.id.follow_card_bottom_source);
        bottomIconView = itemView.findViewById(R.id.follow_card_bottom_icon);
        bottomLabelView = itemView.findViewById(R.id.follow_card_bottom_label);
    }
}
