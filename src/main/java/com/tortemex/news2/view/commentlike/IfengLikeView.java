package com.tortemex.news2.view.commentlike;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.ClickGestureManager;

/**
 * The like icon: its touches go through a gesture manager, which turns them into a click on the
 * icon (long presses and combos count as clicks too).
 */
public class IfengLikeView extends AppCompatImageView {

    private final ClickGestureManager manager = new ClickGestureManager(v -> v.performClick());

    public IfengLikeView(Context context) {
        super(context);
    }

    public IfengLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickGestureManager getClickOrComboOrLongPressManager() {
        return manager;
    }
}
