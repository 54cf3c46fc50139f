/*
 * Renders a related-video row with its image on the right and marks the video that is now playing.
 * renderConvertView binds the cached holder, loads the thumbnail, switches between the playing
 * icon and the duration, builds the channel and play-count line, and sends exposure when auto
 * exposure is on. A tap turns the bean into a VideoInfo tagged video_detail_body. It then posts
 * that VideoInfo, with the row position, to the item's Handler under the command code from the
 * constructor.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.BaseItem;
import unnamed.ShowTypeUtil;
import unnamed.AppInitUtil;
import unnamed.RefTypeUtil;
import unnamed.UrlUtil;
import unnamed.VideoUtils;

/**
 * 精彩视频推荐流 - 图在右
 * <p>
 */
public class RelativeVideoItem extends BaseItem<ChannelItemBean> {
    private int commend;

    public RelativeVideoItem(ChannelItemBean data, int commend, Handler handler) {
        super(data, handler);
        this.commend = commend;
    }

    @Override
    public int getResource() {
        return R.layout.channel_list_new_video_right_img;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getItemViewType() {
        return 77;
    }

    @Override
    public int getModuleID() {
        return 300;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String playingVid) {
        RelativeVideoItemHolder holder = (RelativeVideoItemHolder) convertView.getTag();
        if (holder == null) {
            holder = new RelativeVideoItemHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        }
        renderOnItemClick(convertView, position);

        holder.mVideoThumbnail.setVisibility(View.VISIBLE);
        RefTypeUtil.initImageView(context, holder.mVideoThumbnail);
        if (!TextUtils.isEmpty(getData().getThumbnail())) {
            String url = getData().getThumbnail();
            // The thumbnail loads only in VISIBLE_PATTERN photo mode or when UrlUtil.shouldLoad
            // accepts the URL.
            if (!TextUtils.isEmpty(url) && (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || UrlUtil.shouldLoad(url))) {
                holder.mVideoThumbnail.setImageUrl(url);
            }
        }

        // The fourth render argument is compared with the item id here, and the same string is
        // later passed to sendExposureManually as its channel id.
        String vid = getData().getId();
        // Matching ids show the playing icon. INVISIBLE keeps the hidden view's space, so the row
        // layout does not shift, and an empty id always shows the row as not playing.
        if (!TextUtils.isEmpty(vid) && vid.equals(playingVid)) {
            holder.mPlayingIcon.setVisibility(View.VISIBLE);
            holder.mVideoDuration.setVisibility(View.INVISIBLE);
        } else {
            holder.mPlayingIcon.setVisibility(View.INVISIBLE);
            holder.mVideoDuration.setVisibility(View.VISIBLE);
        }
        StringBuilder channelBuilder = new StringBuilder();
        // getPhvideo must be non-null here. With a play time set, the line reads the channel name,
        // two tabs, the count formatted by AppInitUtil and the suffix 次播放; without one, only the
        // name is shown.
        channelBuilder.append(getData().getPhvideo().getChannelName());
        if (!TextUtils.isEmpty(getData().getPhvideo().getPlayTime())) {
            channelBuilder.append("\t\t").append(AppInitUtil.formatCount(getData().getPhvideo().getPlayTime()))
                    .append("次播放");
        }
        holder.mVideoChannel.setText(channelBuilder.toString());
        holder.mVideoTitle.setText(getData().getTitle());
        holder.mVideoDuration.setText(getData().getPhvideo().getLength());

        if (isAutoExposure()) {
            sendExposureManually(position, playingVid);
        }
    }

    @Override
    public void sendExposureManually(int position, String mChannelId) {
        super.sendExposureManually(position, mChannelId);
        ChannelItemBean bean = getData();
        String id = bean.getId();

        String docId;
        // An id of 123 becomes doc id video_123, while an empty id or the literal video is sent
        // unchanged.
        if (!TextUtils.isEmpty(id) && !"video".equals(id)) {
            docId = "video_" + id;
        } else {
            docId = getData().getId();
        }
        // The channel id is mapped to its statistic value, and the position goes out as the t5
        // tag, an underscore and the number.
        String channelStatistic = StatisticUtil.getChannelStatistic(mChannelId);
        NormalExposure.newNormalExposure()
                .addDocID(docId)
                .addPosition(StatisticUtil.TagId.t5.toString() + "_" + position)
                .addChannelStatistic(channelStatistic)
                .addEditorType(bean.getReftype())
                .addRecomToken(bean.getRecomToken())
                .addXtoken(bean.getXtoken())
                .addSimid(bean.getSimId())
                .addShowtype(ShowTypeUtil.getShowType(bean))
                .addBsId(bean.getBs())
                .addPayload(bean.getPayload())
                .addShowtype(ShowTypeUtil.getShowType(bean))
                .addPagetype(ShowTypeUtil.getPageType(bean.getLink().getType()))
                .start();
    }


    public void renderOnItemClick(View convertView, final int position) {

        // The listener is replaced on each bind, so the captured position matches the current
        // binding of a recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The VideoInfo is built only when a Handler is set, and only at tap time, so it
                // reflects the bean's data at that moment.
                if (getHandler() != null) {
                    VideoInfo info = VideoUtils.buildVideoInfo(getData());
                    info.setVideoType("video_detail_body");
                    Message message = getHandler().obtainMessage();
                    message.what = commend;
                    message.obj = info;
                    message.arg1 = position;
                    getHandler().sendMessage(message);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * As a non-static inner class, each holder keeps a reference to the item that created it. Its
     * views are looked up once per inflated view.
     */
    public class RelativeVideoItemHolder {
        TextView mVideoChannel;

        AutoSplitTextView mVideoTitle;

        GalleryListRecyclingImageView mVideoThumbnail;

        TextView mVideoDuration;

        View mPlayingIcon;

        public void initViews(View convertView) {
            mVideoChannel = ((TextView) convertView.findViewById(R.id.channel_left_message));
            mVideoTitle = (AutoSplitTextView) convertView.findViewById(R.id.channel_left_text_video);
            // Large font mode raises the title size to 16.5.
            if (RefTypeUtil.largeFontMode) {
                mVideoTitle.setTextSize(16.5F);
            }
            mVideoThumbnail = (GalleryListRecyclingImageView) convertView.findViewById(R.id.channel_right_image);
            mVideoDuration = ((TextView) convertView.findViewById(R.id.tv_video_duration));
            mPlayingIcon = convertView.findViewById(R.id.video_list_playing_icon);
        }
    }
}
