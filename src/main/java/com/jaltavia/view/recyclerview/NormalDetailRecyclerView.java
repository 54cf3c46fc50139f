/*
 * A paged recycler list that estimates its vertical scrollbar extent by counting each attached
 * child as 100 units, corrected by how far the first and last children extend past the view's
 * edges.
 */
package com.jaltavia.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;

public class NormalDetailRecyclerView extends PageRecyclerView {

    public NormalDetailRecyclerView(Context context) {
        this(context, null);
    }

    public NormalDetailRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalDetailRecyclerView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 以每个可见item计100估算滚动条范围,并按首尾item露出的比例修正
     */
    @Override
    public int computeVerticalScrollExtent() {
        int count = getChildCount();
        if (count > 0) {
            if (isScrollbarFadingEnabled()) {
                int extent;
                if (getChildCount() == 1) {
                    // A single attached child gets a fixed extent of 500.
                    extent = 500;
                } else {
                    int itemCount = count * 100;
                    View firstChild = getChildAt(0);
                    // e.g. a wrapper bottom at 400 in a 1000-pixel-high list adds 5*400*100/1000 =
                    // 200.
                    if (firstChild.getId() == R.id.doc_detail_wrap) {
                        // Detail页第一个View是DetailWrapLayout,按其底部位置相对列表高度放大计算
                        itemCount += 5 * firstChild.getBottom() * 100
                                / getHeight();
                    } else {
                        int firstTop = firstChild.getTop();
                        int firstHeight = firstChild.getHeight();
                        if (firstHeight > 0) {
                            // A negative top means the first item is partly scrolled off, e.g. top
                            // -30 with height 100 adds -30.
                            itemCount += (100 * firstTop / firstHeight);
                        }
                    }
                    View lastChild = getChildAt(count - 1);
                    int lastBottom = lastChild.getBottom();
                    int lastHeight = lastChild.getHeight();
                    if (lastHeight > 0) {
                        // Removes the share of the last item hanging below the list, e.g. bottom
                        // 1050 in a 1000-high list with item height 100 subtracts 50.
                        itemCount -= (100 * (lastBottom - getHeight()) / lastHeight);
                    }
                    extent = itemCount;
                }
                return extent;
            } else {
                // With fading disabled the extent is 1, and with no children it is 0.
                return 1;
            }
        }
        return 0;
    }
}
