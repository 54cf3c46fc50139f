/*
 * A GridLayoutManager that reports no horizontal or vertical scrolling, so a RecyclerView using it
 * cannot scroll its content either way.
 */
package com.tortemex.news2.channel.util;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;

public class SquaredGridLayoutManager extends GridLayoutManager {

    public SquaredGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
