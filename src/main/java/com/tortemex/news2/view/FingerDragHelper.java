package com.tortemex.news2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Lets the user drag a picture page up or down with a finger: the content follows the finger, and
 * on release it goes back, or, dragged further than a quarter of the page, the listener is told to
 * leave the page. Horizontal moves are left to the pager.
 */
public class FingerDragHelper extends RelativeLayout {

    /** Hears the vertical drag of a page. */
    public interface OnSlideVerticalListener {
        /** The page moved by offsetY pixels (negative upwards). */
        void onSliding(float offsetY);

        /** The finger let go; exit is true when the page was dragged far enough to leave. */
        void onSlideFinished(boolean exit);
    }

    private final int touchSlop;
    private OnSlideVerticalListener listener;
    private float downX;
    private float downY;
    private boolean dragging;

    public FingerDragHelper(Context context) {
        this(context, null);
    }

    public FingerDragHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideVerticalListener(OnSlideVerticalListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - downX);
                float dy = Math.abs(ev.getRawY() - downY);
                dragging = ev.getPointerCount() == 1 && dy > touchSlop && dy > dx * 2;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                move(ev.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean exit = Math.abs(ev.getRawY() - downY) > getHeight() / 4f;
                move(0);
                dragging = false;
                if (listener != null) {
                    listener.onSlideFinished(exit);
                }
                return true;
            default:
                return dragging;
        }
    }

    private void move(float offsetY) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(offsetY);
        }
        if (listener != null) {
            listener.onSliding(offsetY);
        }
    }
}
