package com.tortemex.news2.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the comment pages: a vertical RecyclerView with header views above the rows of its
 * adapter and a load state (0 loading, 1 failed, 2 no more, 3 idle) that the pages page with.
 */
public class CommentListView extends RecyclerView {

    private final List<View> headers = new ArrayList<>();
    private int state = 3;
    private HeaderAdapter wrapper;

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

    public void addHeaderView(View header) {
        headers.add(header);
        if (wrapper != null) {
            wrapper.notifyItemInserted(headers.size() - 1);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapper = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(wrapper);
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
        return wrapper == null ? headers.size() : wrapper.getItemCount();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (linear() != null) {
            linear().scrollToPositionWithOffset(position + headers.size(), offset);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position + headers.size());
    }

    /** Shows the header views first, then the rows of the wrapped adapter. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class HeaderAdapter extends Adapter<ViewHolder> {
        private static final int HEADER_TYPE_BASE = -1000;
        private final Adapter inner;

        HeaderAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + headers.size(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? HEADER_TYPE_BASE - position : inner.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType <= HEADER_TYPE_BASE && HEADER_TYPE_BASE - viewType < headers.size()) {
                View header = headers.get(HEADER_TYPE_BASE - viewType);
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                FrameLayout holderView = new FrameLayout(parent.getContext());
                holderView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holderView.addView(header);
                return new ViewHolder(holderView) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }
    }
}
