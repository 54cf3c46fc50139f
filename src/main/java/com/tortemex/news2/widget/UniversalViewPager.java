package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager the channel pages use (the square tab, account pages, audio albums).
 */
public class UniversalViewPager extends ViewPager {

    public UniversalViewPager(Context context) {
        super(context);
    }

    public UniversalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
