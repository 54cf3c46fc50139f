/*
 * Holds the views of a follower row: avatar layout, name, description, check icon and a tag text.
 * bindViews looks up the same IDs as IfengFollowHolder and does not call super.bindViews.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.UserHeadLayout;

public class IfengFansHolder extends BaseChannelViewHolder {

    public UserHeadLayout headLayout;
    public TextView nameView;
    public TextView descView;
    public ImageView checkIcon;
    public TextView daFenghaoTag;
    
    public IfengFansHolder(View itemView) {
        super(itemView);
    }

    /**
     * A missing ID leaves its field null, because findViewById returns null; callers must check
     * before use.
     */
    @Override
    protected void bindViews(View itemView) {

        headLayout = (UserHeadLayout) itemView.findViewById(R.id.fans_head);
        nameView = (TextView) itemView.findViewById(R.id.fans_name);
        descView = (TextView) itemView.findViewById(R.id.fans_desc);
        checkIcon = (ImageView) itemView.findViewById(R.id.check_box_content);
        daFenghaoTag = (TextView) itemView.findViewById(R.id.tv_we_media_dafenghao_tag);
    }
}
