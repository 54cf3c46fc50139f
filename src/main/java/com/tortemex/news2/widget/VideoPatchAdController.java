package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a mid-roll (patch) video ad.
 */
public class VideoPatchAdController extends VideoListController {

    public VideoPatchAdController(Context context, boolean isVideoList) {
        super(context, null, isVideoList);
    }
}
