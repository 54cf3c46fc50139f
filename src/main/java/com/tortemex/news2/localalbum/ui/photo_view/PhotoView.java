package com.tortemex.news2.localalbum.ui.photo_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.ViewTapListener;

/**
 * A picture view that can be zoomed: a double tap zooms in (to fill the screen's other side as
 * given by {@link #setFitMode(boolean, float)}, at least twice) and a second one back; a single tap
 * goes to the {@link ViewTapListener}. Long presses reach the view's long-click listener as usual.
 */
public class PhotoView extends AppCompatImageView {

    private final GestureDetector detector;
    private ViewTapListener viewTapListener;
    private boolean fitHeight;
    private float fitScale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return viewTapListener != null;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float zoom = getScaleX() > 1f ? 1f : Math.max(2f, fitHeight ? fitScale : 1f);
                setPivotX(e.getX());
                setPivotY(e.getY());
                setScaleX(zoom);
                setScaleY(zoom);
                return true;
            }
        });
        detector.setIsLongpressEnabled(false);
    }

    /**
     * How the picture fits: fitHeight when it fills the screen's height (then widthScale, the
     * screen's width over the picture's, is how far a zoom goes to fill the width too).
     */
    public void setFitMode(boolean fitHeight, float widthScale) {
        this.fitHeight = fitHeight;
        this.fitScale = widthScale;
        setScaleX(1f);
        setScaleY(1f);
    }

    public void setOnViewTapListener(ViewTapListener listener) {
        this.viewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled
                || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
