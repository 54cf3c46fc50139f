/*
 * Keeps local copies of ChannelManager's subscribed and unsubscribed channels and lays them out as
 * one flat list: position 0 is the first header, then the n subscribed channels, then the second
 * header at n+1, then the rest. Taps and drags change the local lists first, then the
 * ChannelManager, then notify the view; refreshData reloads both lists from the manager. The
 * editing flag is shared by header binding, taps and long presses. The ItemTouchHelper drives
 * drags and calls back canDrag and onItemMove.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.helper.ItemDragHelperCallback;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ChannelActionListener;
import unnamed.ChannelManager;

/**
 * The channel panel's grid: a header with the edit switch, the subscribed channels, a second
 * header and the channels one may add. A tap on a subscribed channel opens it (or, while editing,
 * removes it); a tap on another channel adds it; a long press drags a subscribed channel to a new
 * place. Every change goes to the ChannelManager at once.
 */
public class SubscriptionChannelAdapter extends RecyclerView.Adapter<SubscriptionChannelAdapter.Holder>
        implements ItemDragHelperCallback.OnItemMoveListener {

    /**
     * View type codes, also returned by getItemViewType, which gives -1 outside the list.
     */
    static final int TYPE_MY_HEADER = 0;
    static final int TYPE_MY_CHANNEL = 1;
    static final int TYPE_MORE_HEADER = 2;
    static final int TYPE_MORE_CHANNEL = 3;

    private final Context context;
    private final ItemTouchHelper touchHelper;
    private final ChannelManager channelManager;
    private final ArrayList<Channel> myChannels = new ArrayList<>();
    private final ArrayList<Channel> moreChannels = new ArrayList<>();
    private ChannelActionListener listener;
    /**
     * Set by the header button or a long press; while true, a tap on a subscribed channel removes
     * it instead of opening it.
     */
    private boolean editing;

    public SubscriptionChannelAdapter(Context context, ItemTouchHelper touchHelper, ChannelManager channelManager) {
        this.context = context;
        this.touchHelper = touchHelper;
        this.channelManager = channelManager;
        // Loads at construction so that the first layout already shows the channels.
        refreshData();
    }

    public void setChannelActionListener(ChannelActionListener listener) {
        this.listener = listener;
    }

    /** Reads both lists from the ChannelManager again. */
    public void refreshData() {
        myChannels.clear();
        moreChannels.clear();
        myChannels.addAll(channelManager.getSubscribedChannels());
        moreChannels.addAll(channelManager.getUnsubscribedChannels());
        notifyDataSetChanged();
    }

    public void clearData() {
        myChannels.clear();
        moreChannels.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The +2 is for the two headers; with both lists empty the grid still holds both headers.
        return myChannels.size() + moreChannels.size() + 2;
    }

    /** The kind of row at a position; -1 past the end. */
    @Override
    public int getItemViewType(int position) {
        // Example: 3 subscribed and 2 others give 7 rows: 0 first header, 1 to 3 subscribed, 4
        // second header, 5 and 6 others; 7 gives -1.
        if (position < 0 || position >= getItemCount()) {
            return -1;
        }
        if (position == 0) {
            return TYPE_MY_HEADER;
        }
        if (position <= myChannels.size()) {
            return TYPE_MY_CHANNEL;
        }
        return position == myChannels.size() + 1 ? TYPE_MORE_HEADER : TYPE_MORE_CHANNEL;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MY_HEADER || viewType == TYPE_MORE_HEADER
                ? R.layout.item_subscription_channel_header : R.layout.item_subscription_channel;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        int type = getItemViewType(position);
        // Both headers bind here; only the first shows the edit button, which flips editing.
        if (type == TYPE_MY_HEADER || type == TYPE_MORE_HEADER) {
            holder.title.setText(type == TYPE_MY_HEADER ? R.string.main_channel_mine : R.string.main_channel_more);
            holder.action.setVisibility(type == TYPE_MY_HEADER ? View.VISIBLE : View.GONE);
            holder.action.setText(editing ? R.string.main_channel_done : R.string.main_channel_edit);
            holder.action.setOnClickListener(v -> setEditing(!editing));
            return;
        }
        // Position to index: subscribed row p is myChannels[p - 1] and other row p is
        // moreChannels[p - n - 2]. With n = 3, row 5 is moreChannels[0].
        final Channel channel = type == TYPE_MY_CHANNEL ? myChannels.get(position - 1)
                : moreChannels.get(position - myChannels.size() - 2);
        // Channels that can be added get a "+ " before their name.
        holder.title.setText(type == TYPE_MORE_CHANNEL ? "+ " + channel.getName() : channel.getName());
        // Reads the position at click time, because drags move rows without binding them again.
        holder.itemView.setOnClickListener(v -> onChannelClick(holder.getAdapterPosition()));
        // A long press on a subscribed row turns on editing and starts a drag; other rows return
        // false, so their long press is not used up.
        holder.itemView.setOnLongClickListener(v -> {
            if (getItemViewType(holder.getAdapterPosition()) == TYPE_MY_CHANNEL) {
                if (!editing) {
                    setEditing(true);
                }
                touchHelper.startDrag(holder);
                return true;
            }
            return false;
        });
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        // Only row 0 is redrawn, since the first header is the only row whose text depends on
        // editing.
        notifyItemChanged(0);
        if (listener != null) {
            listener.onLoadingChanged(editing);
        }
    }

    /**
     * A holder with no position gives -1 here, which matches neither branch, so the tap is
     * ignored.
     */
    private void onChannelClick(int position) {
        int type = getItemViewType(position);
        if (type == TYPE_MY_CHANNEL) {
            Channel channel = myChannels.get(position - 1);
            if (!editing) {
                if (listener != null) {
                    listener.onChannelSelected(channel);
                }
                return;
            }
            // The last subscribed channel stays: the news tab always has one.
            if (myChannels.size() <= 1) {
                return;
            }
            myChannels.remove(channel);
            // A removed channel goes to the front of the other list; an added one goes to the end
            // of the subscribed list.
            moreChannels.add(0, channel);
            channelManager.removeChannel(channel);
            // A full refresh, because both lists and the second header's position shift.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onChannelRemoved(channel);
            }
        } else if (type == TYPE_MORE_CHANNEL) {
            Channel channel = moreChannels.remove(position - myChannels.size() - 2);
            myChannels.add(channel);
            channelManager.addChannel(channel);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onChannelAdded(channel);
            }
        }
    }

    @Override
    public boolean canDrag(int position) {
        return getItemViewType(position) == TYPE_MY_CHANNEL;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Both ends must be subscribed rows, so a channel cannot be dropped onto a header or
        // another channel.
        if (!canDrag(fromPosition) || !canDrag(toPosition)) {
            return false;
        }
        // List index is position - 1: a move from 2 to 3 swaps myChannels[1] and myChannels[2].
        // The new order goes to the ChannelManager after every move.
        Collections.swap(myChannels, fromPosition - 1, toPosition - 1);
        notifyItemMoved(fromPosition, toPosition);
        channelManager.updateOrder(myChannels);
        return true;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView action;

        Holder(View itemView) {
            super(itemView);
            // One holder class serves both layouts; header rows use both views, while channel rows
            // use only title.
            title = (TextView) itemView.findViewById(R.id.subscription_channel_title);
            action = (TextView) itemView.findViewById(R.id.subscription_channel_action);
        }
    }
}
