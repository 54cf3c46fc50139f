/*
 * Holds a list of ChannelItemBean and binds each one to a full-page holder. The setters only store
 * listeners. onCreateViewHolder attaches them to each new holder's views, so they must be set
 * before holders are created; holders made earlier keep whatever they got. One click listener
 * serves the like, follow, comment and share views, so it has to tell them apart by the clicked
 * view. onBindViewHolder fills the video info, title, author, comment count and like count for the
 * position.
 */
package com.tortemex.news2.short_video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.holder.SmallVideoDetailViewHolder;
import com.tortemex.news2.widget.BaseMediaController;

import java.util.ArrayList;
import java.util.List;

import unnamed.ShortVideoHelper;
import unnamed.VideoPlayer;
import unnamed.VideoUtils;
import unnamed.ViewHolderListener;

/**
 * The pages of the short-video pager: one full-screen {@link SmallVideoDetailViewHolder} per
 * short video, with the video ready to play, its title, author, like and comment counts.
 */
public class NewSmallVideoDetailAdapter extends RecyclerView.Adapter<SmallVideoDetailViewHolder> {

    private final Context context;
    private final Channel channel;
    private List<ChannelItemBean> data = new ArrayList<>();
    private String channelId;
    private ChannelListUnit.AggregateConfig config;
    private boolean fromBottomTab;
    private BaseMediaController.VideoControllerListener controllerListener;
    private VideoPlayer.PlayerListener playerListener;
    private View.OnClickListener clickListener;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private ViewHolderListener viewHolderListener;

    public NewSmallVideoDetailAdapter(Context context, Channel channel) {
        this.context = context;
        this.channel = channel;
    }

    public List<ChannelItemBean> getData() {
        return data;
    }

    public void setData(List<ChannelItemBean> data) {
        // Null becomes a new empty list, so getItemCount never sees null. A non-null list is kept
        // as given, so later edits by the caller show only after a notify.
        this.data = data == null ? new ArrayList<ChannelItemBean>() : data;
        notifyDataSetChanged();
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setConfig(ChannelListUnit.AggregateConfig config) {
        this.config = config;
    }

    public void setFromBottomTab(boolean fromBottomTab) {
        this.fromBottomTab = fromBottomTab;
    }

    public void setIVideoController(BaseMediaController.VideoControllerListener listener) {
        this.controllerListener = listener;
    }

    public void setPlayerListener(VideoPlayer.PlayerListener listener) {
        this.playerListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        this.seekBarListener = listener;
    }

    public void setViewHolderListener(ViewHolderListener listener) {
        this.viewHolderListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public SmallVideoDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, without attaching to
        // the parent, as RecyclerView requires.
        View view = LayoutInflater.from(context).inflate(R.layout.item_small_video_detail, parent, false);
        SmallVideoDetailViewHolder holder = new SmallVideoDetailViewHolder(view);
        // The controller and state listeners go to the holder's video view once, at creation, not
        // on every bind.
        holder.videoTarget.setOnControllerListener(controllerListener);
        holder.videoTarget.setOnStateChangedListener(playerListener);
        // The like layout and the like text share the same listener, so a tap on either reaches
        // it.
        holder.likeLayout.setOnClickListener(clickListener);
        holder.likeText.setOnClickListener(clickListener);
        holder.followIcon.setOnClickListener(clickListener);
        holder.commentNum.setOnClickListener(clickListener);
        holder.shareText.setOnClickListener(clickListener);
        holder.seekBar.setOnSeekBarChangeListener(seekBarListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SmallVideoDetailViewHolder holder, int position) {
        ChannelItemBean item = data.get(position);
        holder.videoTarget.setOriginVideoInfo(VideoUtils.buildVideoInfo(item));
        holder.videoTitle.setText(item.getTitle());
        // The author shown is the subscription's catename when the item has a subscription, else
        // the item's source.
        holder.userName.setText(item.getSubscribe() != null ? item.getSubscribe().getCatename() : item.getSource());
        holder.commentNum.setText(item.getComments());
        // Items without phvideo data show a like count of "0".
        String praise = item.getPhvideo() == null ? "0" : item.getPhvideo().getPraise();
        ShortVideoHelper.updateSupportNum(holder.likeText, praise, "type_support", false);
        // The bottom container shows only on pages opened from the bottom tab; otherwise it is
        // GONE and takes no space.
        holder.bottomContainer.setVisibility(fromBottomTab ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewRecycled(@NonNull SmallVideoDetailViewHolder holder) {
        // The listener only hears that some holder was recycled, not which one or at what
        // position.
        if (viewHolderListener != null) {
            viewHolderListener.onRecycled();
        }
    }
}
