/*
 * Keeps an ordered list of ItemData rows together with the page context (context, channel id,
 * channel, listeners) and serves them to RecyclerView. Each row-changing method edits items first
 * and then sends the matching notify call, so only the touched range is redrawn. The view type is
 * the row's adapter type. onCreateViewHolder asks ViewHolderFactory for a holder built from
 * AdapterRegistry's entry for that type. onBindViewHolder finds the holder view's presenter, hands
 * it the channel id, listeners and callback, and then binds it. init (or setChannel /
 * setChannelInfo, which only call it) supplies channelId and channel, which are read at every bind
 * and are null before it runs.
 */
package com.tortemex.news2.module_list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.module_list.data.ItemData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import unnamed.AdapterRegistry;
import unnamed.ChannelEvent;
import unnamed.CommentItemListener;
import unnamed.ItemBindContext;
import unnamed.ItemListener;
import unnamed.ItemPresenter;
import unnamed.ViewHolderFactory;

/**
 * The list of a detail page (related videos, comments, dividers ...): rows of {@link ItemData},
 * each shown by the presenter of its adapter type (AdapterRegistry; one presenter per row view),
 * which gets the page's listeners before it binds. A row whose type has no presenter is an empty
 * view.
 */
public class ModuleRecyclerAdapter extends RecyclerView.Adapter<BaseChannelViewHolder> {

    private final List<ItemData> items = new ArrayList<>();
    private Context context;
    private String channelId;
    private Channel channel;
    private boolean aggregatePage;
    private ChannelEvent channelEventListener;
    private ItemPresenter.ActionCallback actionCallback;
    /**
     * Kept in registration order with duplicates (by equals) skipped; lookups by kind take the
     * first match.
     */
    private final List<Object> itemListeners = new ArrayList<>();

    /** Sets the page the rows belong to; aggregatePage is true on the hot-spot aggregation page. */
    public void init(Context context, String channelId, boolean aggregatePage, Channel channel) {
        this.context = context;
        this.channelId = channelId;
        this.aggregatePage = aggregatePage;
        this.channel = channel;
    }

    public void setChannel(Context context, String channelId, boolean aggregatePage, Channel channel) {
        init(context, channelId, aggregatePage, channel);
    }

    public void setChannelInfo(Context context, String channelId, boolean aggregatePage, Channel channel) {
        init(context, channelId, aggregatePage, channel);
    }

    public boolean isAggregatePage() {
        return aggregatePage;
    }

    public void setChannelEventListener(ChannelEvent listener) {
        this.channelEventListener = listener;
    }

    public void setListener(CommentItemListener listener) {
        addItemListener(listener);
    }

    public void setActionCallback(ItemPresenter.ActionCallback callback) {
        this.actionCallback = callback;
    }

    public void setCommentListener(CommentItemListener listener) {
        addItemListener(listener);
    }

    public void setModuleListener(CommentItemListener listener) {
        addItemListener(listener);
    }

    public void setCommentItemListener(CommentItemListener listener) {
        addItemListener(listener);
    }

    /**
     * A null listener is ignored. Because every set*Listener method adds rather than replaces, two
     * different CommentItemListeners are both kept, and only the first registered is ever returned
     * by getItemListener.
     */
    private void addItemListener(Object listener) {
        if (listener != null && !itemListeners.contains(listener)) itemListeners.add(listener);
    }

    /** The page's listener of the given kind (the rows' presenters ask for theirs), or null. */
    public <L> L getItemListener(Class<L> type) {
        // A linear scan in registration order. A listener matches if it is an instance of type,
        // including subclasses and implementers, so one object implementing both
        // CommentItemListener and ItemListener answers both lookups.
        for (Object listener : itemListeners) {
            if (type.isInstance(listener)) return type.cast(listener);
        }
        return null;
    }

    // ---- rows ----

    public List<ItemData> getItems() {
        // The live backing list, not a copy: edits made through it reach the view only if the
        // caller also notifies, as notifyRemoved expects.
        return items;
    }

    public List<ItemData> getDataList() {
        return items;
    }

    public List<ItemData> getData() {
        return items;
    }

    public ItemData getItem(int position) {
        // Out-of-range positions, negative or at least size, give null instead of throwing;
        // getItemViewType and onBindViewHolder rely on this.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public ItemData getItemData(int position) {
        return getItem(position);
    }

    public void addItem(ItemData item) {
        if (item == null) return;
        items.add(item);
        // The new row's index is the old size; with 3 rows, the row lands at 3.
        notifyItemInserted(items.size() - 1);
    }

    public void addData(ItemData item) {
        addItem(item);
    }

    public void addItems(List<? extends ItemData> more) {
        if (more == null || more.isEmpty()) return;
        // The start is taken before addAll, so the reported range is [start, start + more.size());
        // with 5 rows and 2 added, this is notifyItemRangeInserted(5, 2).
        int start = items.size();
        items.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void appendItems(List<? extends ItemData> more) {
        addItems(more);
    }

    public void addData(List<? extends ItemData> more) {
        addItems(more);
    }

    /** Inserts at the position; a position past the end appends. */
    public void insertItem(ItemData item, int position) {
        if (item == null) return;
        // The position is clamped into [0, size]: -3 becomes 0, and 99 with 4 rows becomes 4,
        // which appends.
        int at = Math.max(0, Math.min(position, items.size()));
        items.add(at, item);
        notifyItemInserted(at);
    }

    public void insertItems(int position, List<? extends ItemData> more) {
        if (more == null || more.isEmpty()) return;
        int at = Math.max(0, Math.min(position, items.size()));
        items.addAll(at, more);
        notifyItemRangeInserted(at, more.size());
    }

    /** Lets the action change the row at the position, then redraws it. */
    public void updateItem(int position, Consumer<Object> action) {
        ItemData item = getItem(position);
        if (item == null || action == null) return;
        // The row object is handed over typed as Object, so the action must cast it; changes
        // happen in place and only this position is redrawn.
        action.accept(item);
        notifyItemChanged(position);
    }

    public void applyToItem(int position, Consumer<Object> action) {
        updateItem(position, action);
    }

    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) return;
        items.remove(position);
        notifyItemRemoved(position);
    }

    /** Tells the list that the caller removed the row at the position from getDataList(). */
    public void notifyRemoved(int position) {
        // Only the notice is sent and items is untouched, so the row must already be gone from the
        // list or the count and the view disagree.
        notifyItemRemoved(position);
    }

    public void removeRange(int start, int count) {
        if (start < 0 || count <= 0 || start >= items.size()) return;
        // The end is clamped to the size: start 3 and count 10 with 5 rows removes rows 3 and 4
        // and reports 2.
        int end = Math.min(items.size(), start + count);
        items.subList(start, end).clear();
        notifyItemRangeRemoved(start, end - start);
    }

    public void clear() {
        items.clear();
        // The whole list changed, so a full refresh is sent instead of a range.
        notifyDataSetChanged();
    }

    /** Drops the rows and the listeners, as the page goes away. */
    public void release() {
        // Unlike clear(), this sends no change notice, and the context, channel id and channel set
        // by init are kept.
        items.clear();
        itemListeners.clear();
        channelEventListener = null;
        actionCallback = null;
    }

    // ---- RecyclerView ----

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ItemData item = getItem(position);
        // A missing row gives -1. ItemData also gives -1 for data without BaseItemAttribute, so
        // both reach onCreateViewHolder as view type -1.
        return item == null ? -1 : item.getItemAdapterType();
    }

    @NonNull
    @Override
    public BaseChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseChannelViewHolder holder = ViewHolderFactory.createViewHolder(parent, AdapterRegistry.create(viewType));
        // When the factory makes no holder for the type, a bare View keeps the list working;
        // onBindViewHolder then finds no presenter and leaves it blank.
        return holder != null ? holder : new BaseChannelViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseChannelViewHolder holder, int position) {
        // An empty payload list routes the full bind through the same routine as partial binds.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseChannelViewHolder holder, int position, @NonNull List<Object> payloads) {
        ItemPresenter presenter = ViewHolderFactory.presenterOf(holder.itemView);
        if (presenter == null) return;
        presenter.setChannelId(channelId);
        presenter.setActionListener(channelEventListener);
        // The track listener is the first registered CommentItemListener, or null. The item
        // listener is set only when one exists, so a reused presenter otherwise keeps the one it
        // had.
        presenter.setTrackListener(getItemListener(CommentItemListener.class));
        ItemListener itemListener = getItemListener(ItemListener.class);
        if (itemListener != null) presenter.setItemListener(itemListener);
        if (actionCallback != null) presenter.putCallback(channel, actionCallback);
        // Falls back to the holder view's own context when init has not supplied one.
        Context bindContext = context != null ? context : holder.itemView.getContext();
        presenter.bind(new ItemBindContext(bindContext, holder.itemView, position, holder, getItem(position), channel), payloads);
    }

    @Override
    public void onViewRecycled(@NonNull BaseChannelViewHolder holder) {
        // The holder releases its own state when RecyclerView takes it back for reuse.
        holder.recycle();
    }
}
