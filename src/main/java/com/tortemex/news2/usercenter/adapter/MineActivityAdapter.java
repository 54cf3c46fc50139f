/*
 * Binds the Mine tab's activity slides, one AdDataBean per row, to an image and a title. setData
 * replaces the whole list and redraws every row. Each bind loads the slide image with Glide and
 * sets a click that hands the bound bean to the MineAdapter.OnItemClickListener, the same
 * interface the function grid uses.
 */
package com.tortemex.news2.usercenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.bean.AdDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The Mine tab's activity slots: each slide's image and title; a tap goes to the listener.
 */
public class MineActivityAdapter extends RecyclerView.Adapter<MineActivityAdapter.Holder> {

    private final Activity activity;
    /**
     * Never null: setData swaps null for an empty list, so getItemCount and binds need no null
     * check.
     */
    private List<AdDataBean> data = new ArrayList<>();
    /**
     * May be null, and taps are then ignored; it is read at tap time, so a listener set after
     * binding still receives taps.
     */
    private MineAdapter.OnItemClickListener listener;

    public MineActivityAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<AdDataBean> data) {
        this.data = data != null ? data : new ArrayList<AdDataBean>();
        // There is no diff, so every row is rebound.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MineAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout's params apply.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_mine_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final AdDataBean item = data.get(position);
        holder.title.setText(item.getTitle());
        // Glide refuses loads for a destroyed activity; the image view then keeps whatever the
        // recycled holder last showed.
        if (!activity.isDestroyed()) {
            Glide.with(activity).load(item.getSlide_image()).into(holder.image);
        }
        // Each bind sets a new listener that captures this position's bean.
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

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.mine_activity_image);
            title = itemView.findViewById(R.id.mine_activity_title);
        }
    }
}
