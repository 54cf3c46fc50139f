/*
 * Binds the Mine tab's function entries, one AdDataBean per grid cell, to an icon, a title and a
 * red-dot badge. OnItemClickListener, declared here and also used by MineActivityAdapter, receives
 * the tapped bean. Each bind reads the list given to setData directly.
 */
package com.tortemex.news2.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.bean.AdDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The Mine tab's function grid: each entry's icon, title and red-dot count (shown as "99+" above
 * 99); a tap goes to the listener.
 */
public class MineAdapter extends RecyclerView.Adapter<MineAdapter.Holder> {

    /**
     * Gets the bean itself, so the caller decides from its fields where a tap leads.
     */
    public interface OnItemClickListener {
        void onItemClick(AdDataBean adDataBean);
    }

    private final Context context;
    /**
     * Never null: setData swaps null for an empty list.
     */
    private List<AdDataBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public MineAdapter(Context context) {
        this.context = context;
    }

    /** The list is kept as given, so changes to it show after a notify. */
    public void setData(List<AdDataBean> data) {
        this.data = data != null ? data : new ArrayList<AdDataBean>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mine_function, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final AdDataBean item = data.get(position);
        holder.title.setText(item.getTitle());
        // 0 means no drawable resource; the icon is cleared so a recycled cell doesn't show the
        // previous entry's icon.
        if (item.getIcon_drawable() != 0) {
            holder.icon.setImageResource(item.getIcon_drawable());
        } else {
            holder.icon.setImageDrawable(null);
        }
        int dot = item.getRed_dot();
        // For example 0 hides the badge, 5 shows "5" and 120 shows "99+"; the text is set even
        // while hidden.
        holder.dot.setVisibility(dot > 0 ? View.VISIBLE : View.GONE);
        holder.dot.setText(dot > 99 ? "99+" : String.valueOf(dot));
        // The listener is read at tap time, so it may be set or changed after binding.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the three views once per cell, so binds only set their content.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView dot;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mine_item_icon);
            title = itemView.findViewById(R.id.mine_item_title);
            dot = itemView.findViewById(R.id.mine_item_red_dot);
        }
    }
}
