/*
 * Stacks two full-size children in a RelativeLayout: an optional left menu view, added first and
 * hidden, then a SlidingCenterView that wraps the caller's center content and is added on top of
 * it. An Adapter supplies both views, the shadow drawable and a scroll listener, and setAdapter
 * wires them in a fixed order.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public  class SlidingMenu extends RelativeLayout {
    private  View leftView;

    private   SlidingCenterView centerView;

    /**
     * Static, so one value is shared by every SlidingMenu instance.
     */
    public static boolean enabled = true;

    public interface Adapter {
        View getLeftView();

         View getCenterView();

         Drawable getShadowDrawable();

         SlidingCenterView.OnScrolledListener getOnScrolledListener();
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        // The left view must be set first, because setCenterView hands the stored leftView to the
        // center view, which would otherwise receive null.
        setLeftView(adapter.getLeftView());
        setCenterView(adapter.getCenterView(),adapter.getShadowDrawable());
        centerView.setOnScrolledListener(adapter.getOnScrolledListener());
    }

    private void setLeftView(View lView) {
        if(lView == null) {
            return;
        }
        addView(lView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        lView.setVisibility(GONE);
        this.leftView = lView;
    }

    private void setCenterView(View view, Drawable drawable) {
        if(view == null) {
            throw new RuntimeException("The center view should not be null!");
        }
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        centerView = new SlidingCenterView(getContext());
        centerView.setmShadowDrawable(drawable);
        // The shadow width is the drawable's minimum width, so a shadow drawable is required.
        centerView.setShadowWidth(drawable.getMinimumWidth());
        addView(centerView, rlp);
        centerView.setView(view);
        centerView.invalidate();
        centerView.setLeftView(leftView);
    }

}
