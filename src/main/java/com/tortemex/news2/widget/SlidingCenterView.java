package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The sliding page of {@link SlidingMenu}: it holds the page's view above the menu (the left view)
 * and slides it right by a horizontal drag to uncover the menu. On release it opens fully (to four
 * fifths of its width) when past half way and closes otherwise; a tap on the page while open
 * closes it. Touches on the uncovered menu reach the menu. The shadow is drawn along the page's
 * left edge. Nothing slides while {@link SlidingMenu#enabled} is false.
 */
public class SlidingCenterView extends FrameLayout {

    /** Hears how far the menu is open: 0 closed, 1 fully open. */
    public interface OnScrolledListener {
        void onScrolled(float openFraction);
    }

    private View view;
    private View leftView;
    private Drawable mShadowDrawable;
    private int shadowWidth;
    private OnScrolledListener onScrolledListener;
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    public SlidingCenterView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setView(View view) {
        if (this.view != null) {
            removeView(this.view);
        }
        this.view = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLeftView(View leftView) {
        this.leftView = leftView;
    }

    public void setmShadowDrawable(Drawable drawable) {
        this.mShadowDrawable = drawable;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public void setOnScrolledListener(OnScrolledListener listener) {
        this.onScrolledListener = listener;
    }

    private int menuWidth() {
        return getWidth() * 4 / 5;
    }

    private int openOffset() {
        return -getScrollX();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While open, a touch that starts on the uncovered menu belongs to the menu below.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && openOffset() > 0 && ev.getX() < openOffset()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!SlidingMenu.enabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                return openOffset() > 0;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!SlidingMenu.enabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(openOffset() + (int) (ev.getX() - lastX));
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(dragging && openOffset() > menuWidth() / 2 ? menuWidth() : 0);
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int offset) {
        offset = Math.max(0, Math.min(offset, menuWidth()));
        if (leftView != null) {
            leftView.setVisibility(offset > 0 ? VISIBLE : GONE);
        }
        scrollTo(-offset, 0);
        if (onScrolledListener != null) {
            onScrolledListener.onScrolled(menuWidth() > 0 ? offset / (float) menuWidth() : 0f);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadowDrawable != null && openOffset() > 0 && shadowWidth > 0) {
            mShadowDrawable.setBounds(-shadowWidth, 0, 0, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }
}
