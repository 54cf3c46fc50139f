package com.tortemex.news2.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a linear list: space between rows and edge before the first and after the last row,
 * along the list's orientation (0 horizontal, 1 vertical).
 */
public class LinearEdgeSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int space;
    private final int edge;

    public LinearEdgeSpaceItemDecoration(int orientation, int space, int edge) {
        this.orientation = orientation;
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int start = position == 0 ? edge : space / 2;
        int end = position == state.getItemCount() - 1 ? edge : space - space / 2;
        if (orientation == 0) {
            outRect.set(start, 0, end, 0);
        } else {
            outRect.set(0, start, 0, end);
        }
    }
}
