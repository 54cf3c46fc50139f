package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a pre-roll ad.
 */
public class VideoPreAdController extends VideoListController {

    /**
     * Builds the list controller with a null attribute set and adds no behaviour of its own.
     */
    public VideoPreAdController(Context context) {
        super(context, (AttributeSet) null);
    }
}
