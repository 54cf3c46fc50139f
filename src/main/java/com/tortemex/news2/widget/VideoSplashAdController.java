package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a splash video ad.
 */
public class VideoSplashAdController extends VideoListController {

    public VideoSplashAdController(Context context) {
        super(context, (AttributeSet) null);
    }
}
