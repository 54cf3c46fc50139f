/*
 * Wraps whatever adapter is set in a new inner adapter that lists the header views, then the set
 * adapter's items, then the footer views. It forwards the set adapter's change notifications
 * shifted past the headers. Headers and footers are kept in lists on this view, so views added
 * before setAdapter appear once a wrapper exists. The overridden getAdapter hides the wrapper, so
 * the code here reaches it through super.getAdapter.
 */
package com.jaltavia.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that can be inflated from layouts and nested in list items. It may hold header
 * and footer views around the items of its adapter, added before or after the adapter is set;
 * getAdapter() answers the adapter that was set, which sees its own positions.
 */
public class UniversalRecyclerView extends RecyclerView {

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private Adapter inner;

    public UniversalRecyclerView(Context context) {
        super(context);
    }

    public UniversalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UniversalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View header) {
        headers.add(header);
        // Before any adapter is set there is no wrapper to notify. The new header is the last one,
        // so a third header is announced as inserted at row 2.
        if (inner != null) super.getAdapter().notifyItemInserted(headers.size() - 1);
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        if (inner != null) super.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        inner = adapter;
        // Each call builds a fresh wrapper, which registers itself with the adapter in its
        // constructor.
        super.setAdapter(adapter == null ? null : new Wrap(adapter));
    }

    /** The number of header views above the adapter's items. */
    protected int getHeaderCount() {
        // Gives the shift between list rows and adapter positions: with 2 headers, list row 5 is
        // adapter position 3.
        return headers.size();
    }

    @Override
    public Adapter getAdapter() {
        return inner;
    }

    /** The set adapter's items between the header and footer views. */
    private final class Wrap extends Adapter<ViewHolder> {
        private static final int HEADER = Integer.MIN_VALUE;
        /**
         * Header types are MIN_VALUE plus the row, and footer types are MIN_VALUE + 10000 plus the
         * footer's index, so types from the set adapter must stay out of both ranges.
         */
        private static final int FOOTER = Integer.MIN_VALUE + 10000;
        private final Adapter<ViewHolder> items;
        private final AdapterDataObserver observer;

        @SuppressWarnings("unchecked")
        Wrap(Adapter adapter) {
            items = adapter;
            items.registerAdapterDataObserver(observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    // Rows from the set adapter are shifted past the headers: with 2 headers, its
                    // item 0 is row 2. Moves become a full refresh.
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

        /** The list set another adapter or none: the set adapter's changes no longer reach this wrapper. */
        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            items.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return headers.size() + items.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            int inside = position - headers.size();
            if (inside < 0) return HEADER + position;
            // With 2 headers and 5 items, row 8 gives inside 6 and footer type FOOTER + 1.
            if (inside >= items.getItemCount()) return FOOTER + inside - items.getItemCount();
            return items.getItemViewType(inside);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View fixed = null;
            if (viewType >= HEADER && viewType < HEADER + headers.size()) fixed = headers.get(viewType - HEADER);
            if (viewType >= FOOTER && viewType < FOOTER + footers.size()) fixed = footers.get(viewType - FOOTER);
            // A type outside both ranges belongs to the set adapter.
            if (fixed == null) return items.onCreateViewHolder(parent, viewType);
            // A header or footer is one View instance, so it is taken out of any earlier parent
            // before a new holder wraps it.
            if (fixed.getParent() instanceof ViewGroup) ((ViewGroup) fixed.getParent()).removeView(fixed);
            return new ViewHolder(fixed) { };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int inside = position - headers.size();
            // Header and footer rows have nothing to bind.
            if (inside >= 0 && inside < items.getItemCount()) items.onBindViewHolder(holder, inside);
        }
    }
}
