package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a big-image card that plays its video.
 */
public class VideoBigImgPlayController extends VideoListController {

    public VideoBigImgPlayController(Context context, boolean isLiveStream, boolean isVideoList) {
        super(context, isLiveStream, isVideoList);
    }
}
