package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a left-image video ad.
 */
public class VideoLeftImageAdController extends VideoListController {

    /**
     * Hands the context, a null and the video-list flag to the list controller's three-argument
     * constructor, adding nothing else.
     */
    public VideoLeftImageAdController(Context context, boolean isVideoList) {
        super(context, null, isVideoList);
    }
}
