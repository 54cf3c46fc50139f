/*
 * Builds one "A" label per FontSize in a horizontal row of equal-width cells, each label sized
 * from its FontSize's position. A click selects that label through setCurrentProgress and passes
 * the size's toString to the listener.
 */
package com.tortemex.news2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.flaover.font.FontSize;

/**
 * The text size picker: one point per FontSize, the current one selected; choosing a point
 * reports the size's name.
 */
public class SetTextSizeView extends LinearLayout {

    public interface OnPointResultListener {
        void onPointResult(String text);
    }

    private OnPointResultListener listener;

    public SetTextSizeView(Context context) {
        this(context, null);
    }

    public SetTextSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (final FontSize size : FontSize.values()) {
            TextView point = new TextView(context);
            point.setText("A");
            point.setGravity(Gravity.CENTER);
            // The size grows 4 sp per position: position 0 gives 12 sp, position 2 gives 20 sp.
            point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + 4 * size.getPosition());
            point.setOnClickListener(v -> {
                setCurrentProgress(size.getPosition());
                if (listener != null) {
                    listener.onPointResult(size.toString());
                }
            });
            // Zero width with weight 1 splits the row equally among the labels.
            addView(point, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnPointResultListener(OnPointResultListener listener) {
        this.listener = listener;
    }

    /** Selects the point at this position. */
    public void setCurrentProgress(int position) {
        // Selection goes by child index, so it marks the right label only when each FontSize's
        // position equals its order in values(); a position out of range leaves none selected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
