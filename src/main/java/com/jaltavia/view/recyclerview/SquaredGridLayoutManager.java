/*
 * Makes each cell's height equal to one span's share of the usable width. It squares the params
 * the grid generates and rejects params whose height differs, so RecyclerView regenerates them.
 */
package com.jaltavia.view.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid whose cells are as tall as they are wide.
 */
public class SquaredGridLayoutManager extends GridLayoutManager {

    public SquaredGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return square(super.generateDefaultLayoutParams());
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return super.checkLayoutParams(lp) && lp.height == cellSize();
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams lp) {
        return square(super.generateLayoutParams(lp));
    }

    private RecyclerView.LayoutParams square(RecyclerView.LayoutParams lp) {
        int size = cellSize();
        if (size > 0) {
            lp.height = size;
        }
        return lp;
    }

    private int cellSize() {
        int space = getWidth() - getPaddingLeft() - getPaddingRight();
        // A width of 1080 with no padding and 3 spans gives 360. Before layout the width is 0, so
        // the size is 0 and square leaves the height unchanged.
        return space > 0 ? space / getSpanCount() : 0;
    }
}
