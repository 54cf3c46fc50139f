/*
 * Binds a live-channel row that has an inline player and up to three selectable channel columns.
 * bindViews stores the item's live-info list, the holder and the context in fields. It then loads
 * the first entry into the player, wires a tap-to-play mask, and calls fillHolder and bindHeader.
 * The column click handler and the onShow and onHide visibility callbacks read those stored
 * fields, so they act on the row bound most recently. Picking a column builds a new VideoInfo from
 * that entry and dispatches it to the same player.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.LiveInfoBean;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.IfengTvLiveViewHolder;
import com.tortemex.news2.widget.UserHeadLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class IfengTvLiveItemBinder extends ItemPresenter implements ViewVisibilityListener {

    /**
     * Assigned in bindViews; onShow and onHide do nothing while it is still null, that is, before
     * the first bind.
     */
    private IfengTvLiveViewHolder liveViewHolder;// 有video的viewholder
    /**
     * Starts as an empty list, but bindViews replaces it with the item's list, which may be null
     * or empty; fillHolder and the column handler check for that before reading it.
     */
    private List<LiveInfoBean> liveInfos = new ArrayList<>();
    private Context boundContext;

    @Override
    public BaseChannelViewHolder createHolder(View convertView) {
        return findHeaderWrapper(convertView);
    }

    public IfengTvLiveViewHolder findHeaderWrapper(View itemView) {
        return new IfengTvLiveViewHolder(itemView);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) return;
        final ChannelItemBean item = (ChannelItemBean) data.getData();
        if (item == null) return;
        liveInfos = item.getLiveInfo();
        liveViewHolder = (IfengTvLiveViewHolder) holder;
        // These fields are set before the empty check below, so a row with no live entries still
        // updates liveViewHolder, and onShow and onHide still toggle its mask.
        boundContext = context;
        // With no live entries, the player, mask listener, thumbnail and columns are left unbound
        // on this pass.
        if (EmptyUtils.isEmpty(liveInfos)) return;
        // Only the first entry plays on bind; the other entries are reached through a column tap
        // in bindHeader.
        final VideoInfo videoInfo = VideoUtils.buildLiveVideoInfo(liveInfos.get(0));
        // The column handler repeats these two settings, so a live VideoInfo gets the same type
        // and progress flag however it was built.
        videoInfo.setVideoType("video_ifeng_tv_live");
        videoInfo.setCanSaveProgress(false);

        ((IfengTvLiveViewHolder) holder).mediaPlayerLayout.setOriginVideoInfo(videoInfo);
        ((IfengTvLiveViewHolder) holder).mediaPlayerLayout.setMediaPlayerRenderHandlerCallback(this);
        ((IfengTvLiveViewHolder) holder).mediaPlayerLayout.setOnControllerListener(mediaListener);
        ((IfengTvLiveViewHolder) holder).mediaPlayerLayout.setOnStateChangedListener(playerListener);
        ((IfengTvLiveViewHolder) holder).mediaPlayerLayout.setPosition(position);
        // Runs after the listeners are attached; the extra adjustPlayer step applies only where
        // ScreenUtil.needAdjustPlayer returns true.
        VideoUtils.configurePlayer(((IfengTvLiveViewHolder) holder).mediaPlayerLayout, false);
        if (ScreenUtil.needAdjustPlayer()) {
            ViewStyleUtil.adjustPlayer(liveViewHolder.mediaPlayerLayout);
        }
        ((IfengTvLiveViewHolder) holder).maskLayer.setOnClickListener(v -> onLiveItemClick(videoInfo, v));
        fillHolder(((IfengTvLiveViewHolder) holder), item);
        bindHeader();
    }

    /**
     * Notifies itemListener before dispatching; the cast requires the holder to be a
     * BaseChannelVideoViewHolder.
     */
    private void onLiveItemClick(VideoInfo videoInfo, View v) {
        if (itemListener != null) {
            itemListener.onVideoClick(holder);
        }
        dispatchVideo((BaseChannelVideoViewHolder) holder, videoInfo);
    }

    private void bindHeader() {
        // One listener serves all three columns and chooses the entry by the tapped view's id. For
        // example, a tap on ll_column3 when there are only two entries leaves liveInfoBean null,
        // so nothing plays.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The early return also calls onClickEventExit, so each onClickEventEnter gets a
                // matching exit.
                if (EmptyUtils.isEmpty(liveInfos) || holder == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                LiveInfoBean liveInfoBean = null;
                switch (v.getId()) {
                    case R.id.ll_column1:
                        // Column 1 needs no size check, because the empty check above guarantees
                        // at least one entry.
                        liveInfoBean = liveInfos.get(0);
                        ((IfengTvLiveViewHolder) holder).selectColumn(0);
                        break;
                    case R.id.ll_column2:
                        if (liveInfos.size() < 2) break;
                        liveInfoBean = liveInfos.get(1);
                        ((IfengTvLiveViewHolder) holder).selectColumn(1);
                        break;
                    case R.id.ll_column3:
                        if (liveInfos.size() < 3) break;
                        liveInfoBean = liveInfos.get(2);
                        ((IfengTvLiveViewHolder) holder).selectColumn(2);
                        break;
                }
                if (liveInfoBean != null) {
                    VideoInfo videoInfo = VideoUtils.buildLiveVideoInfo(liveInfoBean);
                    videoInfo.setVideoType("video_ifeng_tv_live");
                    videoInfo.setCanSaveProgress(false);
                    // Puts the selected entry into the stored holder's player before dispatching
                    // it.
                    liveViewHolder.mediaPlayerLayout.setOriginVideoInfo(videoInfo);
                    dispatchVideo((BaseChannelVideoViewHolder) holder, videoInfo);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        ((IfengTvLiveViewHolder) holder).column1Layout.setOnClickListener(clickListener);
        ((IfengTvLiveViewHolder) holder).column2Layout.setOnClickListener(clickListener);
        ((IfengTvLiveViewHolder) holder).column3Layout.setOnClickListener(clickListener);
    }

    @Override
    public void onShow() {
        // When the row becomes visible, the mask is removed so the player shows, and itemListener
        // is told through onVideoShow.
        if (liveViewHolder == null) return;
        liveViewHolder.maskLayer.setVisibility(View.GONE);
        if (itemListener != null) {
            itemListener.onVideoShow(liveViewHolder);
        }
    }

    @Override
    public void onHide() {
        if (liveViewHolder == null) return;
        // Puts the mask back, so the next tap on the row goes through onLiveItemClick again.
        liveViewHolder.maskLayer.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ifeng_tv_live_item;
    }

    protected void fillHolder(IfengTvLiveViewHolder holder, ChannelItemBean documentItem) {
        RefTypeUtil.resetImageView(holder.thumb);
        // Uses boundContext, which bindViews assigns before calling this method.
        ImageLoader.loadRequest(new ImageLoadOption.Builder(boundContext, documentItem.getThumbnail())
                .setPlaceholderRes(R.drawable.list_normal_video_default_drawable)
                .setErrorRes(R.drawable.list_normal_video_default_drawable).setFadeIn(true)
                .setDiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .setImageView(holder.thumb)
                .create());

        // Column 1 is never hidden here. Column 2 needs at least 2 entries and column 3 needs at
        // least 3; with 2 entries, columns 1 and 2 show.
        holder.column2Layout.setVisibility(liveInfos != null && liveInfos.size() > 1 ? View.VISIBLE : View.GONE);
        holder.column3Layout.setVisibility(liveInfos != null && liveInfos.size() > 2 ? View.VISIBLE : View.GONE);
        if (EmptyUtils.isNotEmpty(liveInfos)) {
            // Entries after the third are ignored; on each bind selectColumn(0) marks the first
            // column, which matches the entry loaded into the player.
            for (int i = 0; i < liveInfos.size(); i++) {
                LiveInfoBean liveInfo = liveInfos.get(i);
                if (i == 0) {
                    showHeadUrls(holder.column1Image, liveInfo.getIcon());
                    setTextIfPresent(holder.column1Text, liveInfo.getTitle());
                    holder.selectColumn(0);
                } else if (i == 1) {
                    showHeadUrls(holder.column2Image, liveInfo.getIcon());
                    setTextIfPresent(holder.column2Text, liveInfo.getTitle());
                } else if (i == 2) {
                    showHeadUrls(holder.column3Image, liveInfo.getIcon());
                    setTextIfPresent(holder.column3Text, liveInfo.getTitle());
                }
            }
        }
    }

    private void showHeadUrls(UserHeadLayout userHeadLayout, String text) {
        // A null view is skipped, so a layout without that icon or label still binds.
        if (userHeadLayout != null) {
            userHeadLayout.setHeadUrls(text);
        }
    }

    private void setTextIfPresent(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}
