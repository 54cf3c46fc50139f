package com.tortemex.news2.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltavia.view.recyclerview.UniversalRecyclerView;

/**
 * The list of the comment pages: a vertical list with header views above the rows of its
 * adapter and a load state (0 loading, 1 failed, 2 no more, 3 idle) that the pages page with.
 */
public class CommentListView extends UniversalRecyclerView {

    private int state = 3;

    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** A header spans the list's width. */
    @Override
    public void addHeaderView(View header) {
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        super.addHeaderView(header);
    }

    private LinearLayoutManager linear() {
        return getLayoutManager() instanceof LinearLayoutManager ? (LinearLayoutManager) getLayoutManager() : null;
    }

    public int getFirstVisiblePosition() {
        return linear() == null ? 0 : Math.max(0, linear().findFirstVisibleItemPosition());
    }

    public int getVisibleItemCount() {
        return getChildCount();
    }

    /** All rows, headers included. */
    public int getItemCount() {
        return getHeaderCount() + (getAdapter() == null ? 0 : getAdapter().getItemCount());
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (linear() != null) {
            linear().scrollToPositionWithOffset(position + getHeaderCount(), offset);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position + getHeaderCount());
    }
}
