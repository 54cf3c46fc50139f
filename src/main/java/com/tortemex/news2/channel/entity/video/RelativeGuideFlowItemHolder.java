/*
 * Holds the three views of a guide-flow row, which initViews looks up once per inflated view.
 */
package com.tortemex.news2.channel.entity.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

import unnamed.RefTypeUtil;

/**
 * 精彩视频推荐流 - 视图 Holder
 * <p/>
 */
public class RelativeGuideFlowItemHolder {
    public TextView mVideoChannel;
    public AutoSplitTextView mVideoTitle;
    public ImageView mVideoThumbnail;

    public void initViews(View convertView) {
        mVideoChannel = ((TextView) convertView.findViewById(R.id.channel_left_message));
        mVideoTitle = ((AutoSplitTextView) convertView.findViewById(R.id.channel_left_text_video));
        // The title always reserves two lines, and large font mode raises its size to 16.5.
        mVideoTitle.setMinLines(2);
        if (RefTypeUtil.largeFontMode) {
            mVideoTitle.setTextSize(16.5F);
        }
        mVideoThumbnail = (ImageView) convertView.findViewById(R.id.channel_right_image);
        // Color 0 is fully transparent, so the title draws no background of its own.
        mVideoTitle.setBackgroundColor(0);
    }
}
