package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows at most three lines until tapped; a tap expands it to its full length and a
 * second tap shrinks it again, telling the expand listener each time.
 */
public class CollapsibleTextView extends AppCompatTextView {

    public interface OnExpandListener {
        void onExpand(CollapsibleTextView view);

        void onShrink(CollapsibleTextView view);
    }

    private static final int COLLAPSED_LINES = 3;
    private OnExpandListener expandListener;
    private boolean expanded;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        super.setOnClickListener(v -> toggle());
    }

    public void setExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Whether the text is longer than the collapsed lines (known once it is laid out). */
    public boolean isCollapsible() {
        android.text.Layout layout = getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            return false;
        }
        int lines = layout.getLineCount();
        return lines > COLLAPSED_LINES || layout.getEllipsisCount(lines - 1) > 0;
    }

    public void toggle() {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        if (expandListener != null) {
            if (expanded) {
                expandListener.onExpand(this);
            } else {
                expandListener.onShrink(this);
            }
        }
    }
}
