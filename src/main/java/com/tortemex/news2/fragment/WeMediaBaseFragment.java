/*
 * Lists the titles of one tab's items in a RecyclerView and pages through them. The nav read from
 * the arguments supplies the list URL; each request adds a page number, and its items are appended
 * to the list. The scroll listener asks for the next page whenever the list cannot scroll further
 * down, and the loading and hasMore flags turn the repeated calls into no-ops. A tap on a row with
 * a link opens that link.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.bean.WeMediaMainPageNav;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiConfig;
import unnamed.BaseRequest;
import unnamed.LoadCallback;
import unnamed.SdkManager;

/**
 * One tab of an account's page: the tab's items from its list URL, a page at a time as the list
 * reaches its end; a tap opens the item.
 */
public class WeMediaBaseFragment extends Fragment {

    private WeMediaMainPageNav nav;
    private final List<ChannelItemBean> items = new ArrayList<>();
    private ItemAdapter adapter;
    /**
     * The next page to ask for; it starts at 1 and rises only after a page that brought items.
     */
    private int page = 1;
    /**
     * True while a request is in flight, so repeated scroll events at the bottom start no second
     * request.
     */
    private boolean loading;
    /**
     * Cleared by the first missing or empty answer; after that no page is requested for the rest
     * of this fragment's life.
     */
    private boolean hasMore = true;

    /**
     * nav goes in as a Serializable and is read back in onCreateView; the Bundle keeps the values
     * when the fragment is recreated.
     */
    public static WeMediaBaseFragment newInstance(int index, String id, String type, WeMediaMainPageNav nav, String pageRef) {
        WeMediaBaseFragment fragment = new WeMediaBaseFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("id", id);
        args.putString("type", type);
        args.putSerializable("nav", nav);
        args.putString("pageRef", pageRef);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without nav or its URL, loadPage returns at once and the list stays empty.
        nav = getArguments() == null ? null : (WeMediaMainPageNav) getArguments().getSerializable("nav");
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ItemAdapter();
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the last row is fully shown, so each scroll
                // event at the end calls loadPage, whose guards drop the extra calls.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        // The first page is asked for at once, since an empty list has nothing to scroll.
        loadPage();
        return list;
    }

    private void loadPage() {
        // Returns while a request runs, after the end was reached, or when there is no URL.
        if (loading || !hasMore || nav == null || TextUtils.isEmpty(nav.getUrl())) {
            return;
        }
        loading = true;
        // The separator depends on whether the nav URL already has a query: on page 2, list?id=5
        // gets &page=2 and list gets ?page=2.
        String url = ApiConfig.server(nav.getUrl()) + (nav.getUrl().contains("?") ? "&" : "?") + "page=" + page;
        BaseRequest<String, ?, ChannelListUnit> request = new BaseRequest<>(url, new LoadCallback<ChannelListUnit>() {
            @Override
            public void loadComplete(BaseRequest<?, ?, ChannelListUnit> request) {
                loading = false;
                ChannelListUnit unit = request.getResult();
                // A missing or empty page marks the end; loading is already cleared, but hasMore
                // now blocks every later call.
                if (unit == null || unit.getItem() == null || unit.getItem().isEmpty()) {
                    hasMore = false;
                    return;
                }
                // Only the new rows are announced: with 20 items held and 10 arriving, rows 20 to
                // 29 are inserted.
                int start = items.size();
                items.addAll(unit.getItem());
                page++;
                if (adapter != null) {
                    adapter.notifyItemRangeInserted(start, unit.getItem().size());
                }
            }

            @Override
            public void loadFail(BaseRequest<?, ?, ChannelListUnit> request) {
                // A failure clears only the flag, so page and hasMore stay put and the next scroll
                // to the end asks for the same page again.
                loading = false;
            }

            @Override
            public void postExecut(BaseRequest<?, ?, ChannelListUnit> request) {
            }
        }, ChannelListUnit.class, ApiConfig.getListParser(), 259);
        SdkManager.getInstance().addRequest(request);
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView title = new TextView(parent.getContext());
            // Twelve dp in pixels; at density 3 the padding is 36 px.
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad, pad, pad);
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(title) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ChannelItemBean item = items.get(position);
            ((TextView) holder.itemView).setText(item.getTitle());
            holder.itemView.setOnClickListener(v -> {
                // Rows without a link do nothing when tapped.
                if (item.getLink() != null) {
                    unnamed.LinkRouter.startByExtension(v.getContext(), item.getLink());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
