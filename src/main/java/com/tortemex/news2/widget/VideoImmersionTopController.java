package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of the top video of the immersive list.
 */
public class VideoImmersionTopController extends VideoListController {

    public VideoImmersionTopController(Context context, boolean isLiveStream, boolean isVideoList) {
        super(context, isLiveStream, isVideoList);
    }
}
