/*
 * Maps a channel's mixed list of feed objects to RecyclerView cards. getItemViewType picks a type
 * that has a registered presenter, and onCreateViewHolder builds the holder from that presenter. A
 * full bind hands the item to the ItemRenderer for the same type, while a bind with payloads calls
 * the presenter attached to the view directly. setupPresenter copies the channel id and whichever
 * listeners are set onto a presenter; the payload bind calls it before every bind, so a listener
 * set later takes effect on the next bind.
 */
package com.tortemex.news2.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.widget.BaseMediaController;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdapterRegistry;
import unnamed.ChannelAdapter;
import unnamed.ItemBindContext;
import unnamed.ItemPresenter;
import unnamed.ItemRenderer;
import unnamed.ShowTypeUtil;
import unnamed.VideoPlayer;
import unnamed.ViewHolderFactory;
import unnamed.ViewHolderListener;

/**
 * The feed list of a channel. Each item gets the card of its adapter type (a feed item's type
 * follows its show type, ShowTypeUtil): the view and holder are made by that type's presenter
 * (AdapterRegistry, one presenter per view), and the item is bound through the ItemRenderer of
 * the view type. Items of a type without a card are shown as plain news cards.
 */
public class ChannelRecyclerAdapter extends RecyclerView.Adapter<BaseChannelViewHolder> implements ChannelAdapter {

    private final Context context;
    private final Channel channel;
    /**
     * The list is mutated in place by addItems, removeItem and clearData, so a list passed to
     * setItems must be modifiable and its owner sees those changes.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Starts as the channel's id and can be replaced by setChannelId; setupPresenter gives it to
     * every presenter it prepares.
     */
    private String channelId;
    private String ref;
    private String statisticId;
    /**
     * These listeners stay null until set; setupPresenter skips any that are null, and release
     * clears all four.
     */
    private ViewHolderListener viewHolderListener;
    private BaseMediaController.VideoControllerListener controllerCallback;
    private VideoPlayer.PlayerListener playerListener;
    private ItemPresenter.ActionCallback actionCallback;

    public ChannelRecyclerAdapter(Context context, Channel channel) {
        this.context = context;
        this.channel = channel;
        // A null channel leaves the id null until setChannelId is called.
        this.channelId = channel == null ? null : channel.getId();
    }

    @Override
    public Channel getChannel() {
        return channel;
    }

    /** Shows these items (the list itself is kept; null shows none). */
    @SuppressWarnings("unchecked")
    public void setItems(List<?> items) {
        // The caller's list is cast, not copied, so later edits on either side show up in the
        // other.
        this.items = items == null ? new ArrayList<>() : (List<Object>) items;
        notifyDataSetChanged();
    }

    /** Appends a page of items. */
    public void addItems(List<?> more) {
        if (more == null || more.isEmpty()) return;
        // The start is read before addAll so it is the first new position; with 10 items and a
        // page of 5, rows 10 to 14 are announced.
        int start = items.size();
        items.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    /** The shown items themselves (a caller may append a page and notify). */
    @SuppressWarnings("rawtypes")
    public List getItems() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null instead of throwing, and getItemViewType then falls
        // through to the normal card.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public Object getItemAt(int position) {
        return getItem(position);
    }

    public void removeItem(int position) {
        // An invalid position is ignored, so no removal is announced.
        if (position < 0 || position >= items.size()) return;
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Drops the items and the listeners, as the screen goes away. */
    public void release() {
        // A fresh list is assigned instead of clearing, so a list passed to setItems is left
        // untouched; the RecyclerView is not notified.
        items = new ArrayList<>();
        viewHolderListener = null;
        controllerCallback = null;
        playerListener = null;
        actionCallback = null;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }

    public void setStatisticId(String statisticId) {
        this.statisticId = statisticId;
    }

    public String getStatisticId() {
        return statisticId;
    }

    public void setViewHolderListener(ViewHolderListener listener) {
        this.viewHolderListener = listener;
    }

    /** The listener of the screen that plays the cards' videos (the immersive video list). */
    public ViewHolderListener getViewHolderListener() {
        return viewHolderListener;
    }

    public void setControllerCallback(BaseMediaController.VideoControllerListener callback) {
        this.controllerCallback = callback;
    }

    public void setPlayerListener(VideoPlayer.PlayerListener listener) {
        this.playerListener = listener;
    }

    public void setActionCallback(ItemPresenter.ActionCallback callback) {
        this.actionCallback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof ChannelItemBean) {
            int type = ((ChannelItemBean) item).getAdapterType();
            // A feed item whose type has no presenter is drawn as a normal card; for example, a
            // type with no registered presenter yields ADAPTER_NORMAL.
            return AdapterRegistry.hasPresenter(type) ? type : ShowTypeUtil.ADAPTER_NORMAL;
        }
        // Any other ItemData keeps its own type only when a presenter exists for it; every other
        // object becomes a normal card.
        if (item instanceof ItemData && AdapterRegistry.hasPresenter(((ItemData) item).getItemAdapterType())) {
            return ((ItemData) item).getItemAdapterType();
        }
        return ShowTypeUtil.ADAPTER_NORMAL;
    }

    @NonNull
    @Override
    public BaseChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemPresenter presenter = AdapterRegistry.create(viewType);
        // If no presenter can be made for the type, the normal card's presenter is used instead.
        if (presenter == null) presenter = AdapterRegistry.create(ShowTypeUtil.ADAPTER_NORMAL);
        BaseChannelViewHolder holder = ViewHolderFactory.createViewHolder(parent, presenter);
        // If no holder can be built, an empty View stands in, so the RecyclerView never receives a
        // null holder.
        if (holder == null) holder = new BaseChannelViewHolder(new View(parent.getContext()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseChannelViewHolder holder, int position) {
        // The view type is computed again from the position so the renderer matches the one chosen
        // in getItemViewType.
        ItemRenderer.forViewType(getItemViewType(position)).bindView(context, holder.itemView, this, position, getItem(position));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseChannelViewHolder holder, int position, @NonNull List<Object> payloads) {
        ItemPresenter presenter = ViewHolderFactory.presenterOf(holder.itemView);
        // With no payload, or a view that has no presenter attached, the partial bind falls back
        // to a full bind.
        if (payloads.isEmpty() || presenter == null) {
            onBindViewHolder(holder, position);
            return;
        }
        Object item = getItem(position);
        setupPresenter(presenter);
        // Items that are not ItemData are wrapped in a new ItemData so the presenter always
        // receives the same type.
        presenter.bind(new ItemBindContext(context, holder.itemView, position, holder,
                item instanceof ItemData ? (ItemData) item : new ItemData<>(item), channel), payloads);
    }

    @Override
    public void onViewRecycled(@NonNull BaseChannelViewHolder holder) {
        // Lets the holder release what its card held before the view is reused for another item.
        holder.recycle();
    }

    @Override
    public void setupPresenter(ItemPresenter presenter) {
        presenter.setChannelId(channelId);
        if (actionCallback != null) presenter.putCallback(channel, actionCallback);
        if (controllerCallback != null) presenter.setMediaListener(controllerCallback);
        if (playerListener != null) presenter.setPlayerListener(playerListener);
    }
}
