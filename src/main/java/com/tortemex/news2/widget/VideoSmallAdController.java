package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a short-video ad.
 */
public class VideoSmallAdController extends VideoListController {

    /**
     * Forwards the context, a null second argument and the video-list flag to the list controller
     * and adds nothing else.
     */
    public VideoSmallAdController(Context context, boolean isVideoList) {
        super(context, null, isVideoList);
    }
}
