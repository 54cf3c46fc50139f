package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of a channel's items (a plain list view). */
public class ChannelList extends ListView {

    public ChannelList(Context context) {
        super(context);
    }

    public ChannelList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
