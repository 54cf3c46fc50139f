package com.tortemex.news2.view.commentlike;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.ClickGestureManager;

/**
 * The like icon: its touches go through a gesture manager, which turns taps, combos and long
 * presses into a like (the like listener).
 */
public class IfengLikeView extends AppCompatImageView {

    private OnClickListener likeClickListener;
    private final ClickGestureManager manager = new ClickGestureManager(v -> {
        if (this.likeClickListener != null) {
            this.likeClickListener.onClick(v);
        }
    });
    private int viewLocation = NO_ID;

    public IfengLikeView(Context context) {
        super(context);
    }

    public IfengLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickGestureManager getClickOrComboOrLongPressManager() {
        return manager;
    }

    /** What a like (a tap, a combo or a long press) does. */
    public void setLikeClickListener(OnClickListener listener) {
        this.likeClickListener = listener;
        setOnClickListener(listener);
    }

    /** Where the view sits (a view id, NO_ID when it stands alone); kept for the like animation's origin. */
    public void setViewLocation(int location) {
        this.viewLocation = location;
    }

    public int getViewLocation() {
        return viewLocation;
    }

    /** Shows the liked or the plain icon. */
    public void setLikeButtonImageSource(boolean liked) {
        setSelected(liked);
        setImageResource(liked ? com.tortemex.news2.R.drawable.doc_supportbutton_focus_bg : com.tortemex.news2.R.drawable.doc_supportbutton_default_bg);
    }
}
