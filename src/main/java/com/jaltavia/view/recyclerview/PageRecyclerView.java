/*
 * Wraps the set adapter in an inner adapter that adds header rows before its items and one footer
 * row after them. It pages through a PageManager: binding a manager registers this view as its
 * listener and asks for the first page, and a scroll listener asks for later pages near the end of
 * the list. The listener callbacks move the footer between its states and copy each page into a
 * ChannelRecyclerAdapter's items. Footer state lives in one field that may be set before the
 * footer views exist, and it is applied when they are built.
 */
package com.jaltavia.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageManager;

/**
 * A RecyclerView that pages: it holds header views and a footer that shows the paging state,
 * loads the next page from its {@link PageManager} when the end of the list comes into view, and
 * appends each loaded page to its adapter. Footer states: 0 loading, 1 no more data, 2 failed
 * (tap to retry), 3 idle.
 */
public class PageRecyclerView extends RecyclerView implements PageManager.PageLoadListener {

    public static final int FOOTER_LOADING = 0;
    public static final int FOOTER_NO_MORE = 1;
    public static final int FOOTER_FAILED = 2;
    public static final int FOOTER_IDLE = 3;

    protected final List<View> headerViews = new ArrayList<>();
    protected PageManager<?> pageManager;
    protected int footerState = FOOTER_IDLE;
    private FrameLayout footerView;
    public View tailLoadingStateView;
    public View stateLoadWithoutDataView;
    private View stateFailView;
    private Adapter<ViewHolder> innerAdapter;
    private final WrapAdapter wrapAdapter = new WrapAdapter();

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Positions here include headers and footer. With 2 headers, 10 items and a built
                // footer the wrapper holds 13 rows, so a load starts once row 11, the last item,
                // is visible. Requiring FOOTER_IDLE keeps repeated scroll events from asking again
                // while the footer shows loading, failed or no-more. A layout manager that is not
                // a LinearLayoutManager yields -1 here, so it never loads on scroll.
                if (footerState == FOOTER_IDLE && canLoadMore() && getLastVisiblePosition() >= wrapAdapter.getItemCount() - 2) {
                    pageManager.loadNextPage();
                }
            }
        });
    }

    /**
     * Pages come from {@code pages}, starting with the first one now; this view shows their state
     * and appends their items.
     */
    public void setOnPageLoadListener(PageManager<?> pages) {
        this.pageManager = pages;
        if (pages != null) {
            // The listener is set before any load is asked for, so the first page's callbacks
            // reach this view. The footer is built before setFailView, so a non-null fail view is
            // handed over. Passing null unbinds, after which canLoadMore answers false.
            pages.setPageLoadListener(this);
            initLoadingStates();
            pages.setFailView(stateFailView);
            // The first page is requested as soon as the list is bound.
            if (!pages.hasLoadedPage()) {
                pages.loadNextPage();
            }
        }
    }

    protected boolean canLoadMore() {
        // Scrolling never fetches the first page: at least one page must have loaded, and
        // setOnPageLoadListener starts that load.
        return pageManager != null && pageManager.hasLoadedPage() && pageManager.hasMorePages();
    }

    /** Builds the footer with its loading, no-more and failed views. */
    public void initLoadingStates() {
        // Runs once; a second call keeps the footer already built.
        if (footerView != null) {
            return;
        }
        footerView = new FrameLayout(getContext());
        footerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tailLoadingStateView = hintView(R.string.pull_refresh_loading_more);
        stateFailView = hintView(R.string.pull_refresh_load_failed);
        LinearLayout noMore = new LinearLayout(getContext());
        noMore.setGravity(Gravity.CENTER);
        TextView hint = (TextView) hintView(R.string.pull_refresh_no_more);
        hint.setId(R.id.text_hint_load_more);
        noMore.addView(hint);
        stateLoadWithoutDataView = noMore;
        // All three hint views share one FrameLayout, and setFooterState shows at most one of
        // them; the call below applies a state recorded before the footer existed.
        footerView.addView(tailLoadingStateView);
        footerView.addView(stateFailView);
        footerView.addView(stateLoadWithoutDataView);
        setFooterState(footerState);
    }

    private View hintView(int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not scaled by screen density.
        view.setPadding(0, 24, 0, 24);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setFooterState(int state) {
        footerState = state;
        // The state is stored even without a footer and is applied later by initLoadingStates.
        // FOOTER_IDLE hides all three views, leaving an empty footer row.
        if (footerView == null) {
            return;
        }
        tailLoadingStateView.setVisibility(state == FOOTER_LOADING ? VISIBLE : GONE);
        stateLoadWithoutDataView.setVisibility(state == FOOTER_NO_MORE ? VISIBLE : GONE);
        stateFailView.setVisibility(state == FOOTER_FAILED ? VISIBLE : GONE);
    }

    public void setLoadState(int state) {
        setFooterState(state);
    }

    public int getFooterState() {
        return footerState;
    }

    public void addHeaderView(View header) {
        if (header != null && !headerViews.contains(header)) {
            headerViews.add(header);
            // Null and repeated headers are ignored; a full refresh follows because every later
            // position shifts by one.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View header) {
        if (headerViews.remove(header)) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            // The previous adapter's observer is removed first, so its changes stop reaching the
            // wrapper. RecyclerView itself is given the wrapper, so its getAdapter answers the
            // wrapper, not the adapter passed here.
            innerAdapter.unregisterAdapterDataObserver(wrapAdapter.observer);
        }
        innerAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(wrapAdapter.observer);
        }
        super.setAdapter(adapter == null ? null : wrapAdapter);
    }

    /** The number of items of the wrapped adapter (headers and footer not counted). */
    public int getItemCount() {
        // Unlike the scroll check, which counts wrapper rows, this counts only the set adapter's
        // items.
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }

    public int getFirstVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        // The position is a wrapper row, so headers count; NO_POSITION (-1) for other layout
        // managers.
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findFirstVisibleItemPosition() : NO_POSITION;
    }

    public int getLastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findLastVisibleItemPosition() : NO_POSITION;
    }

    /** How many positions are on screen, from the first to the last visible one; 0 when none is. */
    public int getVisibleItemCount() {
        int first = getFirstVisiblePosition();
        // A first visible position of 2 and a last of 6 give 6 - 2 + 1 = 5.
        return first == NO_POSITION ? 0 : getLastVisiblePosition() - first + 1;
    }

    @Override
    public void onPageLoadStart(int pageNumber, int totalPage) {
        setFooterState(FOOTER_LOADING);
    }

    /** Page 1 replaces the items of a {@link ChannelRecyclerAdapter}, later pages are appended. */
    @SuppressWarnings("unchecked")
    @Override
    public void onPageLoaded(int pageNumber, int totalPage, Object data) {
        // Only a ChannelRecyclerAdapter fed a List gets the items; any other adapter or data
        // changes the footer alone.
        if ((Object) innerAdapter instanceof ChannelRecyclerAdapter && data instanceof List) {
            List<Object> items = (List<Object>) (List<?>) ((ChannelRecyclerAdapter) (Object) innerAdapter).getItems();
            if (pageNumber == 1) {
                items.clear();
            }
            items.addAll((List<?>) data);
            // The change reaches the wrapper through its registered observer, which refreshes all
            // rows.
            innerAdapter.notifyDataSetChanged();
        }
        // Page 3 of 3 gives FOOTER_NO_MORE; page 2 of 3 gives FOOTER_IDLE, so scrolling may load
        // the next page.
        setFooterState(pageNumber >= totalPage ? FOOTER_NO_MORE : FOOTER_IDLE);
    }

    @Override
    public void onPageLoadFailed(int pageNumber, int totalPage) {
        setFooterState(FOOTER_FAILED);
    }

    /** Puts the header views before and the footer after the items of the adapter it wraps. */
    private final class WrapAdapter extends Adapter<ViewHolder> {
        /**
         * Each header gets its own type, MIN_VALUE plus its index, so every header view gets its
         * own holder. The footer type lies 1000 above, so types from the set adapter must stay out
         * of this range.
         */
        private static final int TYPE_HEADER = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;

        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Changes from the set adapter are shifted past the header rows: with 2 headers,
                // its item 0 is row 2.
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is passed on as a full refresh, not as a shifted move.
                notifyDataSetChanged();
            }
        };

        private int footerCount() {
            // There is no footer row until initLoadingStates has built the footer view.
            return footerView == null ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + (innerAdapter == null ? 0 : innerAdapter.getItemCount()) + footerCount();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = headerViews.size();
            if (position < headers) {
                return TYPE_HEADER + position;
            }
            int inner = position - headers;
            // innerAdapter is not null here, because setAdapter(null) takes the wrapper off the
            // list.
            if (inner >= innerAdapter.getItemCount()) {
                return TYPE_FOOTER;
            }
            return innerAdapter.getItemViewType(inner);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // Header and footer are single View instances, and a view can have only one
                // parent, so a new holder first pulls the view out of whatever parent still holds
                // it.
                detach(footerView);
                return new ViewHolder(footerView) {
                };
            }
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                View header = headerViews.get(viewType - TYPE_HEADER);
                detach(header);
                // Headers without layout params get full width and their own height.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new ViewHolder(header) {
                };
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        private void detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int inner = position - headerViews.size();
            // Header and footer rows have nothing to bind.
            if (inner >= 0 && inner < innerAdapter.getItemCount()) {
                innerAdapter.onBindViewHolder(holder, inner);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            // Attach, detach and recycle are forwarded only for the set adapter's rows, so it
            // never sees a header or footer holder.
            if (holder.itemView != footerView && !headerViews.contains(holder.itemView)) {
                innerAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (holder.itemView != footerView && !headerViews.contains(holder.itemView)) {
                innerAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (holder.itemView != footerView && !headerViews.contains(holder.itemView)) {
                innerAdapter.onViewRecycled(holder);
            }
        }
    }
}
