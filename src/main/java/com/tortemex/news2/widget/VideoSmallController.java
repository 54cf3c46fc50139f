package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a short (vertical) video: play only.
 */
public class VideoSmallController extends VideoListController {

    public VideoSmallController(Context context, boolean isVideoList) {
        super(context, null, isVideoList);
    }

    /** Shows or hides the start button over the paused short video. */
    public void setStartBtnVisible(boolean visible) {
        if (startAnimView != null) {
            startAnimView.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
