/*
 * Flips between a list of ready-made views, sliding pages sideways and animating its own layout
 * height to fit each page. setItems must run first: it adds the non-null views as children,
 * measures each into childHeights, shows page 0 and sets the height to that page at once.
 * showChild then hides every other child, runs a 250 ms slide, animates the height from
 * currentHeight to the new page's height over 300 ms, and tells the ViewFlipListener about the
 * page change and later the slide end. Touch events that reach the flipper are consumed.
 */
package com.tortemex.news2.channel.util.dislikedialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewFlipListener;

public class DisLikeViewFlipper extends ViewFlipper {

    /**
     * Holds only the non-null views given to setItems, in child order, so index i here is child i
     * and childHeights[i].
     */
    private List<View> views = new ArrayList<View>();
    /**
     * childHeights[i] is child i's measured height plus this view's top and bottom padding; it is
     * rebuilt on each setItems and must hold at least one entry before showChild or getChildHeight
     * run.
     */
    private int[] childHeights;
    /**
     * The height last targeted, used as the start value of the next height animation.
     */
    private int currentHeight;
    private ViewFlipListener listener;

    public DisLikeViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisLikeViewFlipper(Context context) {
        this(context, null);
    }

    public void setItems(List<View> views, ViewFlipListener l) throws Exception {
        listener = l;
        // With measure-all off, FrameLayout measures only children that are not GONE, so the pages
        // hidden by showChild do not affect the flipper's size.
        setMeasureAllChildren(false);
        removeAllViews();
        this.views.clear();
        for (View view : views) {
            if (view != null) {
                this.views.add(view);
            }
        }
        // Children must be added and measured before updateHeight reads childHeights[0].
        addAndMeasureChildren();
        setDisplayedChild(0);
        // modify=true writes the height straight into the layout params with no animation.
        updateHeight(0, true);
    }

    private void addAndMeasureChildren() throws Exception {
        if (views == null || views.isEmpty()) {
            return;
        }
        // Sized from views.size(), which equals the child count because nulls were filtered out in
        // setItems.
        childHeights = new int[views.size()];
        for (int i = 0; i < views.size(); i++) {
            View child = views.get(i);
            if (child != null) {
                addView(child);
                // Measured at the flipper's width once it has one, so wrapped text counts in the height.
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), getMeasuredWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));// 事先测量View
                // Example: a child measuring 120 px with 8 px top and 8 px bottom padding stores
                // 136.
                childHeights[i] = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            }
        }
    }

    /**
     * No bounds check, so childIndex must lie in 0 to views.size()-1.
     */
    public int getChildHeight(int childIndex) {
        return childHeights[childIndex];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks every touch as handled, so it is not passed up to the parent as
        // unhandled.
        return true;
    }

    public void showChild(int newCurrentChild) {
        int childCount = getChildCount();
        int currentChild = getDisplayedChild();
        // Asking for the page already shown does nothing: no animation and no callbacks.
        if (newCurrentChild == currentChild) {
            return;
        } else {
            //force the View visible
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View child = getChildAt(childIndex);
                if (childIndex == newCurrentChild && child != null) {
                    child.setVisibility(VISIBLE);
                } else if (child != null) {
                    child.setVisibility(GONE);
                }
            }
        }
        if (newCurrentChild > currentChild) {
            int width = getMeasuredWidth();
            // Forward: the new page enters from the right and the old leaves to the left; with
            // width 1080 the in-slide runs 1080 to 0 and the out-slide 0 to -1080.
            animateSlide(new float[] { width, 0 }, new float[] { 0, -width }, newCurrentChild);
            updateHeight(newCurrentChild, false);
            // The in and out animations are set before this call because ViewAnimator plays the
            // current ones when the displayed child changes.
            setDisplayedChild(newCurrentChild);
            if (listener != null) {
                listener.onPageChanged(newCurrentChild);
            }
        } else if (newCurrentChild < currentChild) {
            int width = getMeasuredWidth();
            // Backward: the new page enters from the left (-width to 0) while the old page still
            // leaves with the same 0 to -width slide as going forward.
            animateSlide(new float[] { -width, 0 }, new float[] { 0, -width }, newCurrentChild);
            updateHeight(newCurrentChild, false);
            setDisplayedChild(newCurrentChild);
            if (listener != null) {
                listener.onPageChanged(newCurrentChild);
            }
        }
    }

    /**
     * Both animations move only on x, by absolute pixel values, for 250 ms. The listener sits on
     * the in-animation alone, so onSlideEnd fires once per switch, with the new index.
     */
    private void animateSlide(float[] inPos, float[] outPos, final int position) {
        TranslateAnimation inAnim = new TranslateAnimation(inPos[0], inPos[1], 0, 0);
        inAnim.setInterpolator(new DecelerateInterpolator());
        inAnim.setDuration(250);
        setInAnimation(inAnim);

        TranslateAnimation outAnim = new TranslateAnimation(outPos[0], outPos[1], 0, 0);
        outAnim.setInterpolator(new DecelerateInterpolator());
        outAnim.setDuration(250);
        setOutAnimation(outAnim);

        inAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onSlideEnd(position);
                }
            }
        });
    }

    /**
     * With modify true it snaps to childHeights[0], which fits setItems passing 0. Otherwise it
     * animates from currentHeight to the target, rewriting the layout params each frame, which
     * requests a relayout; width is forced to MATCH_PARENT each time.
     */
    private void updateHeight(int index, boolean modify) {
        if (modify) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = childHeights[0];
            setLayoutParams(params);
        } else {
            ValueAnimator heightAnimator = ValueAnimator.ofInt(currentHeight, childHeights[index]).setDuration(300);
            heightAnimator.setInterpolator(new DecelerateInterpolator());
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = height;
                    setLayoutParams(params);
                }
            });
            heightAnimator.start();
        }
        // Set to the target at once, not when the animation ends, so a switch made mid-animation
        // starts from the previous target rather than the height on screen.
        currentHeight = childHeights[index];
    }
}
