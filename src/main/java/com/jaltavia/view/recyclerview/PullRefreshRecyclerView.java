package com.jaltavia.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.PageManager;

/**
 * A {@link PageRecyclerView} that also refreshes when pulled down at its top. Header states: 0
 * normal, 1 pulling, 5 refreshing. In trigger mode 0 the next page loads when the end of the list
 * scrolls into view; in other modes only a tap on the failed footer loads it.
 */
public class PullRefreshRecyclerView extends PageRecyclerView {

    /** The screen that refreshes the list and says whether further pages may load. */
    public interface RefreshListener {
        void onRefresh();

        boolean isLoadEnabled();
    }

    public static final int HEADER_NORMAL = 0;
    public static final int HEADER_PULLING = 1;
    public static final int HEADER_REFRESHING = 5;

    private int headerState = HEADER_NORMAL;
    private RefreshListener listener;
    private boolean pullRefreshEnabled = true;
    private int triggerMode = 0;
    private float downY = -1;
    private final int pullDistance;

    public PullRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pullDistance = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public void setListViewListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setTriggerMode(int mode) {
        this.triggerMode = mode;
    }

    public void bindPageManager(PageManager<?> pages) {
        setOnPageLoadListener(pages);
    }

    @Override
    protected boolean canLoadMore() {
        return triggerMode == 0 && (listener == null || listener.isLoadEnabled()) && super.canLoadMore();
    }

    public int getHeaderState() {
        return headerState;
    }

    public boolean isRefreshing() {
        return headerState == HEADER_REFRESHING;
    }

    /** Enters the refreshing state and asks the listener to reload. */
    public void startRefresh() {
        if (isRefreshing()) {
            return;
        }
        headerState = HEADER_REFRESHING;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        headerState = HEADER_NORMAL;
    }

    /** A pull may start on a row, which takes the down event: the list notes where it starts, without intercepting. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && !isRefreshing()) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY >= 0 && !canScrollVertically(-1) && e.getY() > downY) {
                        headerState = HEADER_PULLING;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    boolean pulled = headerState == HEADER_PULLING && e.getY() - downY >= pullDistance;
                    headerState = HEADER_NORMAL;
                    downY = -1;
                    if (pulled) {
                        startRefresh();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    headerState = HEADER_NORMAL;
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }
}
