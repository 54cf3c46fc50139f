package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a video ad that opens a web page.
 */
public class VideoWebAdController extends VideoListController {

    public VideoWebAdController(Context context, boolean isVideoList) {
        super(context, null, isVideoList);
    }
}
