/*
 * Lets a horizontally scrolling list sit inside a ViewPager. During each drag it compares
 * horizontal and vertical travel since the finger went down, and tells the nearest ancestor
 * ViewPager whether it may intercept the gesture.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.jaltavia.view.recyclerview.UniversalRecyclerView;

public final class SoleRecyclerView extends UniversalRecyclerView {
    private ViewPager viewPager;

    private float lastTouchX;
    private float lastTouchY;

    public SoleRecyclerView(Context context) {
        this(context, null);
    }

    public SoleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is kept for the whole gesture, so each move is measured from it
                // rather than from the previous move.
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getParent() == null) {
                    break;
                }
                float moveX = ev.getX();
                float moveY = ev.getY();
                // For example, with a down point at (100,100) and a move to (140,110), 40 > 10, so
                // the pager is blocked and this list keeps the swipe; equal distances count as
                // vertical.
                if ((Math.abs(moveX - lastTouchX) > Math.abs(moveY - lastTouchY))) {
                    // 横向滑动
                    setViewPagerDisallowIntercept(true);
                } else {
                    setViewPagerDisallowIntercept(false);
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    private void setViewPagerDisallowIntercept(boolean disallowIntercept) {
        // Any exception is swallowed, so touch dispatch continues.
        try {
            ViewPager parentPager = findViewPager();
            if (parentPager != null) {
                parentPager.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }catch (Exception e){

        }
    }

    // 向上最多查找15层父视图中的ViewPager，结果缓存
    private ViewPager findViewPager(){
        if (viewPager != null) {
            return viewPager;
        }

        ViewParent parent = getParent();

        int i = 15;

        // Examines the direct parent plus up to 15 further ancestors; a null result is not cached,
        // so the search repeats on later moves.
        while (i-- > 0 && !(parent instanceof ViewPager) && parent != null) {
            parent = parent.getParent();
        }

        viewPager = (parent instanceof ViewPager) ? (ViewPager) parent : null;

        return viewPager;
    }
}
