package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltavia.app.BaseFragment;
import com.jaltavia.loader.LoadableFragment;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrlBuilder;
import unnamed.BaseRequest;
import unnamed.LoadCallback;
import unnamed.LogUtil;
import unnamed.SdkManager;

/**
 * The news feed of one channel: loads pages of ChannelItemBean from the channel's feed URL
 * ({@code ClientNews?id=...&page=N}, or the channel's own api with {@code &page=N}), shows them through ChannelRecyclerAdapter, loads the next page
 * when the list nears its end and starts over on a refresh. Its scroll listener is
 * HeadChannelFragment$19.
 */
public class HeadChannelFragment extends BaseFragment implements LoadableFragment {

    static final String TAG = "HeadChannelFragment";
    private static final int PRELOAD_DISTANCE = 2;

    /** A floating ad beside the list, slid half out while the list scrolls. */
    interface FloatAd {
        boolean isAdsShown();

        View getAdsLayout();

        int getAdsWidth();
    }

    /** Plays the list's videos: told when the user starts dragging the list. */
    interface ListVideoPlayer {
        void onListScrolled();
    }

    /** Told of vertical list movement, with the list's height. */
    interface ListScrollWatcher {
        void onScrolled(int listHeight);
    }

    /** Height and top of an item when it was first on screen, by adapter position. */
    class ItemRecord {
        int height;
        int top;
    }

    Channel channel;
    PullRefreshRecyclerView list;
    final Handler handler = new Handler(Looper.getMainLooper());
    FloatAd floatAdView;
    ListVideoPlayer videoPlayer;
    ListScrollWatcher listScrollWatcher;
    final SparseArray<ItemRecord> itemRecords = new SparseArray<>();
    int firstVisiblePosition;
    int currentPage = 1;
    int pendingScrollX;
    int pendingScrollY;
    boolean pendingIdleReset;
    String mAction = "default";

    private ChannelRecyclerAdapter adapter;
    private TextView emptyView;
    private int loadedPage;
    private boolean loading;
    private boolean lastPageReached;
    private int requestSerial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            channel = (Channel) getArguments().getSerializable("extra.com.ifeng.news2.channel");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.head_channel_fragment, container, false);
        list = (PullRefreshRecyclerView) root.findViewById(R.id.head_channel_list);
        emptyView = (TextView) root.findViewById(R.id.head_channel_empty);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A page re-attached by the pager gets a new view: it keeps the items it has loaded.
        if (adapter == null) {
            adapter = new ChannelRecyclerAdapter(getActivity(), channel);
        }
        list.setAdapter(adapter);
        list.setListViewListener(new PullRefreshRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                pullDownRefresh(false);
            }

            @Override
            public boolean isLoadEnabled() {
                return !lastPageReached;
            }
        });
        // A disliked card's item is handed on (a tap on a horizontal row hands its ItemData): drop its row.
        adapter.setActionCallback((viewId, position, obj) -> {
            int index = obj instanceof ChannelItemBean ? adapter.getItems().indexOf(obj) : -1;
            if (index >= 0) adapter.removeItem(index);
        });
        list.addOnScrollListener(new HeadChannelFragment$19(this));
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                loadMoreIfNearEnd();
            }
        });
        return root;
    }

    @Override
    public void loadContent(boolean force) {
        if (loading || (!force && loadedPage > 0)) {
            return;
        }
        loadPage(1);
    }

    /** A feed shown to the user (the pager's current page) loads its first page if it has none. */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            loadContent(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            loadContent(false);
        }
    }

    @Override
    public void pullDownRefresh(boolean ignoreExpired) {
        mAction = "down";
        loadPage(1);
    }

    void loadMoreIfNearEnd() {
        if (list == null || loading || lastPageReached || loadedPage == 0) {
            return;
        }
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getItemCount() - PRELOAD_DISTANCE) {
            mAction = "up";
            loadPage(loadedPage + 1);
        }
    }

    private void loadPage(final int page) {
        if (channel == null || getActivity() == null) {
            return;
        }
        loading = true;
        final int serial = ++requestSerial;
        // A channel with its own feed address (the square's pages) loads from it, the others by their id.
        String url = (TextUtils.isEmpty(channel.getApi()) ? ApiUrlBuilder.buildChannelUrl(getActivity(), channel.getId())
                : ApiUrlBuilder.buildUrl(channel.getApi())) + "&page=" + page;
        LogUtil.debug(TAG, "load " + url);
        BaseRequest<String, Object, ChannelListUnits> request = new BaseRequest<String, Object, ChannelListUnits>(url,
                new LoadCallback<ChannelListUnits>() {
                    @Override
                    public void postExecut(BaseRequest<?, ?, ChannelListUnits> request) {
                    }

                    @Override
                    public void loadComplete(BaseRequest<?, ?, ChannelListUnits> request) {
                        if (serial == requestSerial) onPageLoaded(page, request.getResult());
                    }

                    @Override
                    public void loadFail(BaseRequest<?, ?, ChannelListUnits> request) {
                        if (serial == requestSerial) onPageFailed(page);
                    }
                }, ChannelListUnits.class, null, 1);
        SdkManager.getInstance().addRequest(request);
    }

    void onPageLoaded(int page, ChannelListUnits units) {
        loading = false;
        if (!isAdded() || adapter == null) {
            return;
        }
        list.stopRefresh();
        List<ChannelItemBean> items = units == null ? null : units.getData();
        if (items == null || items.isEmpty()) {
            lastPageReached = page > 1;
            showEmptyIfNeeded();
            return;
        }
        if (page == 1) {
            adapter.setItems(new ArrayList<>(items));
            lastPageReached = false;
            itemRecords.clear();
        } else {
            ((List) adapter.getItems()).addAll(items);
        }
        adapter.notifyDataSetChanged();
        loadedPage = page;
        showEmptyIfNeeded();
    }

    void onPageFailed(int page) {
        loading = false;
        if (list != null) {
            list.stopRefresh();
        }
        if (isAdded() && page == 1) {
            showEmptyIfNeeded();
        }
    }

    private void showEmptyIfNeeded() {
        if (emptyView != null) {
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** The privacy dialog is gone: a feed that has not loaded yet loads now. */
    public void onPrivacyDialogDismissed() {
        if (loadedPage == 0 && !loading) {
            loadContent(true);
        }
    }

    /** The list came to rest: the scroll that the last action started is over. */
    void handleIdleAutoPlay() {
        mAction = "default";
    }

    void onScrollSettled() {
        loadMoreIfNearEnd();
    }

    void onListDragging() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The Y distance scrolled past the top, from the recorded heights of the items above. */
    int getFirstItemY() {
        int y = 0;
        for (int i = 0; i < firstVisiblePosition; i++) {
            ItemRecord record = itemRecords.get(i);
            if (record != null) {
                y += record.height;
            }
        }
        ItemRecord first = itemRecords.get(firstVisiblePosition);
        return first == null ? y : y - first.top;
    }

    void onScrollBeyondThreshold() {
        pendingIdleReset = true;
    }

    void refreshScrollState() {
        pendingScrollY = getFirstItemY();
    }

    /** Large picture cards follow the scroll; the plain feed has none to move. */
    void largePodImageShow(RecyclerView recyclerView, int dy, int firstItemY) {
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
