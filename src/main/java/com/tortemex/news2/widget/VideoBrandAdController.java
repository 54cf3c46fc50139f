package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a brand video ad.
 */
public class VideoBrandAdController extends VideoListController {

    /**
     * Forwards the live-stream and video-list flags unchanged to the list controller's constructor
     * and adds nothing else.
     */
    public VideoBrandAdController(Context context, boolean isLiveStream, boolean isVideoList) {
        super(context, isLiveStream, isVideoList);
    }
}
