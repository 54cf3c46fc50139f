package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A page root that first offers every touch to its listener: a listener that returns true from
 * onInterceptTouchEvent takes the gesture from the children, and one that returns true from
 * onTouchEvent consumes it.
 */
public class TouchCallbackLayout extends FrameLayout {

    private TouchEventListener touchEventListener;

    public interface TouchEventListener {
        boolean onInterceptTouchEvent(MotionEvent ev);

        boolean onTouchEvent(MotionEvent ev);
    }

    public TouchCallbackLayout(Context context) {
        super(context);
    }

    public TouchCallbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventListener(TouchEventListener listener) {
        this.touchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchEventListener != null && touchEventListener.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchEventListener != null && touchEventListener.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
