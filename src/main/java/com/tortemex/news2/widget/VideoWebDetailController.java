package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a video ad's web detail page.
 */
public class VideoWebDetailController extends VideoListController {

    public VideoWebDetailController(Context context, boolean isLiveStream, boolean isVideoList) {
        super(context, isLiveStream, isVideoList);
    }
}
