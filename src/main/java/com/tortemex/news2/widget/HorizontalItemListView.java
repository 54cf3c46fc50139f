/*
 * Shows a card's children as a horizontal RecyclerView row whose adapter reads the list that
 * bindItems fills. Each child reads the statistic position, parent item, listener and channel
 * stored on the view when it binds and when it is tapped, so bindItems and setChannel should come
 * before the row lays out. A scroll listener watches for a finished drag and reports a load-more
 * request.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelItemClickListener;

/**
 * A horizontal row of the child items of a card (hot spots, short videos): each child shows its
 * picture and title. The card hears of each child shown and tapped, and, when drag-to-load-more is
 * on, of a drag past the row's end.
 */
public class HorizontalItemListView extends RecyclerView {

    private final List<ChannelItemBean> items = new ArrayList<>();
    private Channel channel;
    private String statisticPosition;
    private ChannelItemBean parent;
    private ChannelItemClickListener listener;
    private boolean dragToLoadMore;
    /**
     * Set when a drag starts and cleared when scrolling settles, so a scroll started in code,
     * which never enters the dragging state, does not trigger load-more.
     */
    private boolean dragged;

    public HorizontalItemListView(Context context) {
        this(context, null);
    }

    public HorizontalItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setAdapter(new ChildAdapter());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    dragged = true;
                } else if (state == SCROLL_STATE_IDLE && dragged) {
                    dragged = false;
                    // canScrollHorizontally(1) is false once the row cannot move further right,
                    // that is, the drag ended at the last child. Only then, with the feature on
                    // and a listener set, is onDragMore called; a drag that ends mid-row just
                    // clears the flag.
                    if (dragToLoadMore && listener != null && !canScrollHorizontally(1)) {
                        listener.onDragMore(getContext(), channel, parent);
                    }
                }
            }
        });
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setDragToLoadMoreEnabled(boolean enabled) {
        dragToLoadMore = enabled;
    }

    public void bindItems(List<ChannelItemBean> children, String statisticPosition, ChannelItemBean parent, ChannelItemClickListener listener) {
        this.statisticPosition = statisticPosition;
        this.parent = parent;
        this.listener = listener;
        // The children are copied into the view's own list, so later changes to the caller's list
        // are not seen until the next bind; a null list leaves the row empty.
        items.clear();
        if (children != null) items.addAll(children);
        getAdapter().notifyDataSetChanged();
    }

    /** As above; the row reports to the channel set with setChannel (channelId names the same one). */
    public void bindItems(List<ChannelItemBean> children, String statisticPosition, String channelId, ChannelItemBean parent, ChannelItemClickListener listener) {
        bindItems(children, statisticPosition, parent, listener);
    }

    private final class ChildAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
            return new ViewHolder(LayoutInflater.from(group.getContext()).inflate(R.layout.item_horizontal_child, group, false)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ChannelItemBean item = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.child_title)).setText(item.getTitle());
            ((GalleryListRecyclingImageView) holder.itemView.findViewById(R.id.child_thumbnail)).setImageUrl(item.getThumbnail());
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The position is read at tap time, so it stays right if items moved after
                    // binding; it can be NO_POSITION (-1) if the holder lost its binding before
                    // the tap arrived.
                    listener.onItemClick(v.getContext(), statisticPosition, holder.getBindingAdapterPosition(), channel, parent, item);
                }
            });
            // Exposure is reported on every bind, so a child scrolled out and back in, or rebound
            // by notifyDataSetChanged, is reported again.
            if (listener != null) listener.onItemExposed(statisticPosition, position, channel, parent, item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
