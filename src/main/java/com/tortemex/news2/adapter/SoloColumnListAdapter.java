/*
 * Lists columns in a RecyclerView, mixing section headers with column rows. An item whose view
 * style is "recom" or "total" becomes a header with a matching icon and colour. Any other item
 * becomes a row with a logo and a name, and its clicks go through RefTypeUtil.handleItemClick with
 * the channel given at construction.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.RefTypeUtil;

/**
 * 专栏 --精选和推荐专栏
 */
public class SoloColumnListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = SoloColumnListAdapter.class.getSimpleName();

    private Context context;

    private Channel channel;

    private ArrayList<ChannelItemBean> items = new ArrayList<>();

    public SoloColumnListAdapter(Context context, ArrayList<ChannelItemBean> items, Channel channel) {
        this.context = context;
        // The empty default list is replaced by the caller's list without copying; the list must
        // not be null, since getItemCount calls size on it.
        this.items = items;
        this.channel = channel;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the two header styles, 1 for rows and -1 for positions outside the list;
        // onCreateViewHolder builds only types 0 and 1.
        if(position >= 0 && position <= items.size() - 1){
            if("recom".equals(items.get(position).getViewFromStyle()) || "total".equals(items.get(position).getViewFromStyle())){
                return 0;
            }else {
                return 1;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View headView = LayoutInflater.from(context).inflate(R.layout.solo_specify_header_item,parent,false);
                return new SpecifyHeaderViewHolder(headView);
            case 1:
                View view1 = LayoutInflater.from(context).inflate(R.layout.solo_column_list_item,parent,false);
                return new ColumnContentViewHolder(view1);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ChannelItemBean item = items.get(position);
        // A null entry is left unbound, so the holder keeps whatever it showed last.
        if(item == null){
            return;
        }
        if(holder instanceof SpecifyHeaderViewHolder){
            SpecifyHeaderViewHolder mHolder = (SpecifyHeaderViewHolder)holder;
            mHolder.title.setText(item.getTitle());
            // Only "recom" and "total" items reach a header holder, because getItemViewType sends
            // no other style to type 0.
            if ("recom".equals(item.getViewFromStyle())) {
                mHolder.icon.setImageResource(R.drawable.solo_label_specify_recom);
                mHolder.title.setTextColor(context.getResources().getColor(R.color.day_F54343_night_D33939));
            }else if("total".equals(item.getViewFromStyle())){
                mHolder.icon.setImageResource(R.drawable.solo_label_specify_total);
                mHolder.title.setTextColor(context.getResources().getColor(R.color.day_FF7900_night_DE6900));
            }
        }else if(holder instanceof ColumnContentViewHolder){
            final ColumnContentViewHolder mHolder = (ColumnContentViewHolder)holder;
            // Clears the recycled thumbnail before the new load; the default logo shows while
            // loading and on error.
            RefTypeUtil.resetImage(mHolder.thumb);
            ImageRequest request = (ImageRequest) new ImageRequest.Builder(context,item.getColumnLogo())
                    .setErrorRes(R.drawable.column_default_logo)
                    .setPlaceholderRes(R.drawable.column_default_logo)
                    .setImageView(mHolder.thumb)
                    .build();
            ImageLoader.loadRequest(request);
            mHolder.name.setText(item.getColumnName());
            // A new recorder per bind captures touch coordinates on this row for the click
            // handler; the click passes the bound position as a string, e.g. "3".
            final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
            recorder.recordTouchXY(holder.itemView);
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    RefTypeUtil.handleItemClick(context, item, mHolder.name, channel, holder.itemView, String.valueOf(position), recorder);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Row holder with the column thumbnail and name, looked up once when the row view is created.
     */
    public static class ColumnContentViewHolder extends RecyclerView.ViewHolder {
        GalleryListRecyclingImageView thumb;
        TextView name;

        public ColumnContentViewHolder(View itemView) {
            super(itemView);
            thumb = (GalleryListRecyclingImageView) itemView.findViewById(R.id.column_thumb);
            name = (TextView) itemView.findViewById(R.id.column_name);
        }
    }

    /**
     * Header holder with the label icon and title, filled per style in onBindViewHolder.
     */
    public static class SpecifyHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public SpecifyHeaderViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.txt);
        }
    }

}
