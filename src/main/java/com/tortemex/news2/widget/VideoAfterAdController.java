package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of a post-roll ad.
 */
public class VideoAfterAdController extends VideoListController {

    /**
     * Makes a plain list controller, built with a null attribute set, with no behaviour of its
     * own.
     */
    public VideoAfterAdController(Context context) {
        super(context, (AttributeSet) null);
    }
}
