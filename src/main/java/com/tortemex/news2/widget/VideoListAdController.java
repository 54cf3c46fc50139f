package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a video ad in a list.
 */
public class VideoListAdController extends VideoListController {

    public VideoListAdController(Context context, boolean isVideoList) {
        super(context, null, isVideoList);
    }
}
