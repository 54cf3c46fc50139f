/*
 * The PagerSnapHelper attached in the constructor makes every scroll settle on a single item.
 * settle() runs when scrolling goes idle and after scrollToPosition's layout pass. It reads the
 * first fully visible item and tells the listeners only when that differs from currentPosition.
 * For layouts that don't scroll horizontally, dispatchTouchEvent measures the horizontal velocity
 * itself, so a fast, mostly horizontal swipe can call the fling-to-user listener. fling() applies
 * the same sign and ratio test to the velocities RecyclerView passes it.
 */
package com.tortemex.news2.short_video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that pages one full-screen item at a time: a swipe settles on one item, and the
 * listeners hear which page the list moved from and to. A horizontal fling to the left asks to
 * open the author's page.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    public interface OnFlingUserMainListener {
        void onFlingToUserMain();
    }

    private final List<OnPageChangedListener> pageListeners = new ArrayList<>();
    private OnFlingUserMainListener flingUserMainListener;
    /**
     * -1 means no page has been reported yet, so the first report has oldPosition -1.
     */
    private int currentPosition = -1;
    private VelocityTracker velocityTracker;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        if (listener != null && !pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        pageListeners.remove(listener);
    }

    public void setOnFlingUserMainListener(OnFlingUserMainListener listener) {
        this.flingUserMainListener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getItemCount() {
        Adapter<?> adapter = getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // A jump settles at once; the change is reported after the layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                settle();
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            settle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A vertical layout passes no horizontal velocity to fling(), so it is measured here.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // The tracker is cleared on each DOWN so that only the current gesture is measured.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && getLayoutManager() != null
                && !getLayoutManager().canScrollHorizontally()) {
            // Velocity is measured in pixels per second (units of 1000 ms), capped at the view's
            // maximum fling velocity.
            velocityTracker.computeCurrentVelocity(1000, getMaxFlingVelocity());
            // Both values are negated to match fling()'s sign convention, so both paths test
            // velocityX < 0 the same way.
            int velocityX = (int) -velocityTracker.getXVelocity();
            int velocityY = (int) -velocityTracker.getYVelocity();
            // The swipe must reach the minimum fling velocity and be more than twice as fast in X
            // as in Y: X 3000 with Y 1000 passes (3000 > 2000), while X 1500 with Y 1000 does not.
            if (flingUserMainListener != null && velocityX < 0 && Math.abs(velocityX) >= getMinFlingVelocity()
                    && Math.abs(velocityX) > 2 * Math.abs(velocityY)) {
                flingUserMainListener.onFlingToUserMain();
                // A CANCEL copy of the event ends RecyclerView's own gesture handling, and the UP
                // itself is consumed by returning true, so no scroll or snap follows.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Unlike the touch path, no minimum speed is checked here, only the sign and the
        // more-than-double ratio.
        if (flingUserMainListener != null && velocityX < 0 && Math.abs(velocityX) > 2 * Math.abs(velocityY)) {
            flingUserMainListener.onFlingToUserMain();
            return true;
        }
        return super.fling(velocityX, velocityY);
    }

    /** Reports the page the list has settled on when it differs from the last one. */
    private void settle() {
        // Positions are read only from a LinearLayoutManager; with any other layout manager, no
        // page change is ever reported.
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        int position = lm.findFirstCompletelyVisibleItemPosition();
        // When no item is fully visible, for example an item taller than the view, the first
        // partly visible item counts.
        if (position == NO_POSITION) {
            position = lm.findFirstVisibleItemPosition();
        }
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        int old = currentPosition;
        currentPosition = position;
        // Iterating over a copy lets a listener remove itself while being called.
        for (OnPageChangedListener l : new ArrayList<>(pageListeners)) {
            l.onPageChanged(old, position);
        }
    }
}
