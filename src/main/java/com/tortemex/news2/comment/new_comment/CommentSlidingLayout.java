/*
 * Decides from touches whether a downward pull moves the sheet. onInterceptTouchEvent notes the
 * press and takes the gesture from its children once the finger has moved down beyond the touch
 * slop while the bound list is at its top. onTouchEvent then sets translationY to the pull
 * distance and winds the handle animation back in step. release either slides the sheet out and
 * calls the listener, or springs it back. downY and dragging are shared by the three methods for
 * the current gesture.
 */
package com.tortemex.news2.comment.new_comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The sheet of the comment pages and the sign-in dialog: dragged down while its list is at the
 * top, it follows the finger and the handle animation plays backwards; released past a quarter
 * of its height it slides out and tells its listener, otherwise it springs back.
 */
public class CommentSlidingLayout extends RelativeLayout {

    public interface CommentSlidingListener {
        void onDismissed();
    }

    private CommentSlidingListener listener;
    private View scrollView;
    private LottieAnimationView handleAnimation;
    /**
     * The system's slop in pixels: smaller moves stay taps or list scrolls.
     */
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public CommentSlidingLayout(Context context) {
        this(context, null);
    }

    public CommentSlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCommentSlidingListener(CommentSlidingListener listener) {
        this.listener = listener;
    }

    /** The list whose top starts a drag (null: any drag) and the handle animation that follows it. */
    public void bindScrollViews(View scrollView, LottieAnimationView handleAnimation) {
        this.scrollView = scrollView;
        this.handleAnimation = handleAnimation;
    }

    private boolean listAtTop() {
        return scrollView == null || !scrollView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used because this view's own coordinates shift as its
                // translation changes during the drag.
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Upward moves never intercept, and downward ones only while the list cannot
                // scroll up, so the list keeps its own scrolling.
                if (ev.getRawY() - downY > touchSlop && listAtTop()) {
                    dragging = true;
                    // Taking the gesture here sends the rest of it to onTouchEvent, which keeps
                    // the downY recorded above.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN comes here only when no child took it; returning true keeps the rest of the
                // gesture coming here.
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0 so an upward pull never lifts the sheet above its resting place.
                float dy = Math.max(0, ev.getRawY() - downY);
                dragging = dragging || dy > touchSlop;
                setTranslationY(dy);
                if (handleAnimation != null && getHeight() > 0) {
                    // Example: height 1000 and dy 250 give progress 0.75; the progress reaches 0
                    // at a pull of the full height.
                    handleAnimation.setProgress(Math.max(0f, 1f - dy / getHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void release() {
        // Example: height 1000 gives a threshold of 250, so 300 slides out and 200 springs back;
        // without dragging even a large offset springs back.
        boolean dismiss = dragging && getTranslationY() > getHeight() / 4f;
        dragging = false;
        if (dismiss) {
            // The listener is told only once the 200 ms slide has ended, and the view stays
            // translated off its area.
            animate().translationY(getHeight()).setDuration(200).withEndAction(() -> {
                if (listener != null) {
                    listener.onDismissed();
                }
            }).start();
        } else {
            animate().translationY(0).setDuration(200).start();
            if (handleAnimation != null) {
                // Puts the handle back at its end frame, matching the sheet at rest.
                handleAnimation.setProgress(1f);
            }
        }
    }
}
