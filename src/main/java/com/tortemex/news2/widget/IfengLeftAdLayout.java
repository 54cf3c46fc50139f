package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The left drawer of the main screen, which holds an ad. No ad service is reached here: the
 * drawer shows its own (placeholder) content, brought up each time the drawer starts to open.
 */
public class IfengLeftAdLayout extends FrameLayout {

    public IfengLeftAdLayout(Context context) {
        super(context);
    }

    public IfengLeftAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The drawer starts to open: its content is shown from the first child on. */
    public void a() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
    }
}
