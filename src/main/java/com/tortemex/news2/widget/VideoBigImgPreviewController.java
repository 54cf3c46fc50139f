package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a big-image card's preview.
 */
public class VideoBigImgPreviewController extends VideoListController {

    /**
     * Passes the live-stream and video-list flags straight to the list controller's constructor
     * and adds no behaviour.
     */
    public VideoBigImgPreviewController(Context context, boolean isLiveStream, boolean isVideoList) {
        super(context, isLiveStream, isVideoList);
    }
}
