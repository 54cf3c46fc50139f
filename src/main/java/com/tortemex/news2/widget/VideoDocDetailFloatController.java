package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of the floating player of an article page.
 */
public class VideoDocDetailFloatController extends VideoListController {

    public VideoDocDetailFloatController(Context context) {
        super(context, (AttributeSet) null);
    }
}
