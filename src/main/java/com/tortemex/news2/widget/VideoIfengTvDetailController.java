package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of the TV detail page.
 */
public class VideoIfengTvDetailController extends VideoListController {

    /**
     * Adds nothing to the list controller: the constructor hands the context and both flags
     * straight to the parent's.
     */
    public VideoIfengTvDetailController(Context context, boolean isLiveStream, boolean isVideoList) {
        super(context, isLiveStream, isVideoList);
    }
}
