package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video detail page's controller: the list controller's controls on the detail page's player.
 */
public class VideoDetailController extends VideoListController {

    public VideoDetailController(Context context, boolean isLiveStream, boolean isVideoList) {
        super(context, isLiveStream, isVideoList);
    }
}
