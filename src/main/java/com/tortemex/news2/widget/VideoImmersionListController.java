package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a video in the immersive list.
 */
public class VideoImmersionListController extends VideoListController {

    public VideoImmersionListController(Context context, boolean isLiveStream, boolean isVideoList) {
        super(context, isLiveStream, isVideoList);
    }
}
