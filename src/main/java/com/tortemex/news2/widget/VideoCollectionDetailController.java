package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The collection (series) page's controller: the list controller's controls on the episode player.
 */
public class VideoCollectionDetailController extends VideoListController {

    public VideoCollectionDetailController(Context context, boolean isLiveStream, boolean isVideoList) {
        super(context, isLiveStream, isVideoList);
    }
}
