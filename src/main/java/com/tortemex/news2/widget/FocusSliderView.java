package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.RefTypeUtil;

/**
 * The focus slider of a card: its items (the card's relation list) as slides of picture and
 * title, one page at a time. A tap on a slide opens that slide's item; its rnum is the card's
 * list position and the slide's index ("3_1"), its ref the topic id.
 */
public class FocusSliderView extends FrameLayout {

    private final List<ChannelItemBean> slides = new ArrayList<>();
    private final RecyclerView pager;
    private Channel channel;
    private int parentPosition;
    private String topicId;

    public FocusSliderView(Context context) {
        this(context, null);
    }

    public FocusSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        pager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new SlideAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setParentPosition(int position) {
        parentPosition = position;
    }

    /** The id of the list the slider sits in (the channel id): the ref of the pages it opens. */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void bindData(ChannelItemBean item, Channel channel) {
        this.channel = channel;
        slides.clear();
        if (item.getRelation() != null) slides.addAll(item.getRelation());
        pager.getAdapter().notifyDataSetChanged();
    }

    private final class SlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
            View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_focus_slide, group, false);
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChannelItemBean slide = slides.get(position);
            TextView title = holder.itemView.findViewById(R.id.child_title);
            title.setText(slide.getTitle());
            ((GalleryListRecyclingImageView) holder.itemView.findViewById(R.id.child_thumbnail)).setImageUrl(slide.getThumbnail());
            holder.itemView.setOnClickListener(v -> {
                if (slide.getLink() != null) slide.getLink().getPageStatisticBean().setRef(topicId);
                RefTypeUtil.handleItemClick(getContext(), slide, title, channel, v,
                        RefTypeUtil.getRnum(parentPosition) + "_" + position, null);
            });
        }

        @Override
        public int getItemCount() {
            return slides.size();
        }
    }
}
