package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The praise / trample buttons of a card's tool bar, laid out in a row. */
public class LikeHeartView extends LinearLayout {

    public LikeHeartView(Context context) {
        this(context, null);
    }

    public LikeHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
