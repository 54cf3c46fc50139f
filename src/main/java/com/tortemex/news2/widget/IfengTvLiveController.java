/*
 * A VideoListController subtype with no behaviour of its own; its one constructor hands the
 * context and both flags straight to the parent.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of the TV live stream.
 */
public class IfengTvLiveController extends VideoListController {

    public IfengTvLiveController(Context context, boolean isLiveStream, boolean isVideoList) {
        super(context, isLiveStream, isVideoList);
    }
}
