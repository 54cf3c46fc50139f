/*
 * Runs the loading cycle of a self-refreshing list, using the subclass's URLs, parser and adapter.
 * Every fetch goes through load, which runs the HTTP get and parse on a background thread. It then
 * hands the result back on the main thread to onDataLoaded or onLoadFailed, and both route it by
 * getPageType. The periodic refresh is a chain, not a repeating timer: onPageVisible posts one
 * delayed loadNewer, and each finished load posts the next only while the page is visible. So
 * onPause, which clears visible and removes the post, breaks the chain.
 */
package com.tortemex.news2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltavia.app.BaseFragment;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DataParser;
import unnamed.HttpClientFactory;
import unnamed.ItemListAdapter;
import unnamed.LoadContext;
import unnamed.LogUtil;

/**
 * A list that keeps itself up to date from the server: the first page ({@link #getBaseUrl()}),
 * then, every {@link #getRefreshInterval()} while the page is visible, the items newer than the
 * newest shown ({@link #getNewerUrl(String)}), and the older ones when the list is scrolled to its
 * end ({@link #getOlderUrl(String)}). Newer items join the list at once while it is scrolled to
 * its top; otherwise they wait in {@link #pendingItems} (shown when the list is back at its top)
 * and {@link #notifyNewItems(boolean)} tells the host.
 */
public abstract class UpdatedFragment<Result extends List<Item>, Item extends UpdatedFragment.Identifiable> extends BaseFragment {

    /** An item the list pages by. */
    public interface Identifiable {
        String getId();
    }

    /**
     * Static and single-threaded, so fetches from every instance of every subclass queue up and
     * run one after another.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    protected final List<Item> pendingItems = new ArrayList<>();
    protected ChannelList listView;
    protected ItemListAdapter<Item> adapter;
    protected LoadableViewWrapper loadableView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadNewer;
    /**
     * True from the start of a fetch until its result reaches the main thread; load drops any
     * request made in that time instead of queueing it.
     */
    private boolean loading;
    /**
     * Set when an older page comes back empty; further older loads then stop until loadFirstPage
     * clears it.
     */
    private boolean noMoreOlder;
    private boolean visible;

    public abstract String getBaseUrl();

    public abstract String getNewerUrl(String newestId);

    public abstract String getOlderUrl(String oldestId);

    /** 0 for the first page, 1 for newer items, 2 for older ones. */
    public abstract int getPageType(String url);

    public abstract DataParser<Result> createParser();

    public abstract ItemListAdapter<Item> createAdapter();

    public abstract LoadableViewWrapper createLoadableView(ChannelList view);

    public abstract long getRefreshInterval();

    public abstract Class<Result> getDataClass();

    /** Runs before the first load. */
    public abstract void onPrepare();

    public abstract boolean isAtTop();

    public abstract void notifyNewItems(boolean isAtTop);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ChannelList(getActivity());
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Coming to rest at the top shows the items that were held back while the user was
                // further down.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    showPendingItems();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int total) {
                // Fires once the last row is on screen, e.g. first 15 plus 5 visible reaches 20
                // total; it fires on every scroll event there, and the loading and noMoreOlder
                // checks stop that from piling up requests.
                if (total > 0 && first + visibleCount >= total) {
                    loadOlder();
                }
            }
        });
        loadableView = createLoadableView(listView);
        loadableView.setOnRetryListener(v -> loadFirstPage());
        return loadableView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the list, adapter and loadable view already exist when the
        // first load starts.
        onPrepare();
        loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        handler.removeCallbacks(refresh);
    }

    /** The page shows: the newer items are fetched every refresh interval from now on. */
    public void onPageVisible() {
        visible = true;
        // Removing first keeps at most one refresh pending, so calls from both onResume and a
        // finished load do not double the rate.
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, getRefreshInterval());
    }

    public void loadFirstPage() {
        loadableView.showLoading();
        noMoreOlder = false;
        load(getBaseUrl());
    }

    public void loadNewer() {
        List<Item> shown = adapter.getItems();
        // Pending items are newer than anything shown, so the newest id comes from them first;
        // e.g. pending [p9] over shown [s5, s4] pages from p9. With nothing at all, the first page
        // is fetched again.
        String newest = !pendingItems.isEmpty() ? pendingItems.get(0).getId() : !shown.isEmpty() ? shown.get(0).getId() : null;
        if (newest == null) {
            load(getBaseUrl());
        } else {
            load(getNewerUrl(newest));
        }
    }

    public void loadOlder() {
        List<Item> shown = adapter.getItems();
        if (!noMoreOlder && !shown.isEmpty()) {
            // The last shown item is the oldest, so its id anchors the older page.
            load(getOlderUrl(shown.get(shown.size() - 1).getId()));
        }
    }

    private void load(final String url) {
        if (loading) {
            return;
        }
        loading = true;
        final LoadContext<String, UpdatedFragment<Result, Item>, Result> task = new LoadContext<>(url, this);
        // The parser is made on the main thread; only the get and parse run on LOADER.
        final DataParser<Result> parser = createParser();
        LOADER.execute(() -> {
            try {
                task.setResult(parser.parse(HttpClientFactory.getInstance().get(url)));
            } catch (Exception e) {
                LogUtil.error("UpdatedFragment", "load " + url + ": " + e.getMessage());
            }
            handler.post(() -> {
                // Reset before the isAdded check, so a fragment that was detached during the fetch
                // can still load later; its result is dropped.
                loading = false;
                if (isAdded()) {
                    if (task.getResult() != null) {
                        onDataLoaded(task);
                    } else {
                        onLoadFailed(task);
                    }
                }
            });
        });
    }

    public void onDataLoaded(LoadContext<?, ?, Result> task) {
        Result result = task.getResult();
        // The URL kept as the task's param tells which kind of page came back.
        switch (getPageType(String.valueOf(task.getParam()))) {
            case 1:
                if (!result.isEmpty()) {
                    // A newer batch goes in front of the earlier pending ones, so pendingItems
                    // stays newest first and its head is loadNewer's next anchor; an empty batch
                    // changes nothing and notifies no one.
                    pendingItems.addAll(0, result);
                    if (listView.getFirstVisiblePosition() == 0) {
                        showPendingItems();
                    }
                    notifyNewItems(isAtTop());
                }
                break;
            case 2:
                // addOlder still runs with an empty page.
                noMoreOlder = result.isEmpty();
                adapter.addOlder(result);
                break;
            default:
                // A first page replaces the whole list, so any items still pending from before are
                // dropped.
                pendingItems.clear();
                adapter.setItems(result);
                loadableView.showNormal();
                break;
        }
        // Keeps the refresh chain going only while the page shows; a load dropped by the loading
        // check does not re-arm it, the one in flight does.
        if (visible) {
            onPageVisible();
        }
    }

    /** A failed first page shows the retry prompt; a failed update waits for the next one. */
    public void onLoadFailed(LoadContext<?, ?, Result> task) {
        // Retry is offered only for a first page with nothing shown; otherwise the list stays and
        // the next refresh tries again.
        if (getPageType(String.valueOf(task.getParam())) == 0 && adapter.isEmpty()) {
            loadableView.showRetry();
        } else if (visible) {
            onPageVisible();
        }
    }

    private void showPendingItems() {
        if (!pendingItems.isEmpty()) {
            // Added and cleared together, so no pending item is shown twice.
            adapter.addNewer(pendingItems);
            pendingItems.clear();
            notifyNewItems(isAtTop());
        }
    }
}
