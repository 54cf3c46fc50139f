/*
 * Builds the title bar in code: a left WordImageView, a title TextView that takes the spare width,
 * and a right WordImageView that starts invisible. Each of the three click handlers calls
 * whichever of the two listener kinds is set, so a page may set one, both or neither. Setting a
 * listener again replaces the previous one of that kind.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * The title bar of secondary pages: a left (back) button, the title and a right button, each showing its word on
 * its placeholder picture (the right one takes its picture's word, {@link WordImageView}). A page
 * listens either with {@link OnTopClickListener} (back, title, right) or with
 * {@link OnContentClickListener} (left, title, right).
 */
public class IfengTop extends LinearLayout {

    public interface OnTopClickListener {
        void onBackClick();

        void onTitleClick();

        void onRightClick();
    }

    public interface OnContentClickListener {
        void onLeftClick();

        void onTitleClick();

        void onRightClick();
    }

    private final WordImageView leftButton;
    private final TextView title;
    private final WordImageView rightButton;
    private OnTopClickListener topListener;
    private OnContentClickListener contentListener;

    public IfengTop(Context context) {
        this(context, null);
    }

    public IfengTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp turned into pixels by the screen density, e.g. 24 px at density 3, used as padding
        // on both sides.
        int edge = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(edge, 0, edge, 0);
        leftButton = new WordImageView(context);
        leftButton.setContentDescription(context.getString(R.string.top_bar_back));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        rightButton = new WordImageView(context);
        // INVISIBLE, unlike GONE, still takes its measured space in the row, so the title's width
        // does not change when the button is later shown.
        rightButton.setVisibility(View.INVISIBLE);
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1: the title gets whatever width the two buttons leave.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // If both listeners are set, both are called, OnTopClickListener first; the title and
        // right button follow the same order.
        leftButton.setOnClickListener(v -> {
            if (topListener != null) topListener.onBackClick();
            if (contentListener != null) contentListener.onLeftClick();
        });
        title.setOnClickListener(v -> {
            if (topListener != null) topListener.onTitleClick();
            if (contentListener != null) contentListener.onTitleClick();
        });
        rightButton.setOnClickListener(v -> {
            if (topListener != null) topListener.onRightClick();
            if (contentListener != null) contentListener.onRightClick();
        });
    }

    public void setOnTopClickListener(OnTopClickListener listener) {
        topListener = listener;
    }

    public void setAllContentClickListener(OnContentClickListener listener) {
        contentListener = listener;
    }

    public void setTextContent(CharSequence text) {
        title.setText(text);
    }

    public void setLeftImageSource(int resId) {
        leftButton.setImageResource(resId);
    }

    public void setRightImageSource(int resId) {
        rightButton.setImageResource(resId);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean.
     */
    public void setLeftButtonVisible(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setRightButtonVisible(int visibility) {
        rightButton.setVisibility(visibility);
    }
}
