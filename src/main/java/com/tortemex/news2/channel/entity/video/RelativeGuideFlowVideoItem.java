/*
 * Renders the guide row that leads to more videos and sends its exposure. renderConvertView binds
 * the cached holder, loads the thumbnail, sets a fixed label and the title, and sends exposure
 * when auto exposure is on. A tap rebuilds the link's address and looks up a matching channel. It
 * then posts that channel, plus a Bundle of query, address, video id and xtoken, to the item's
 * Handler under the command code from the constructor.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.BaseItem;
import unnamed.ChannelManager;
import unnamed.ShowTypeUtil;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.RefTypeUtil;
import unnamed.UrlUtil;

/**
 * 精彩视频推荐流 - 内容 item
 * <p/>
 */
public class RelativeGuideFlowVideoItem extends BaseItem<ChannelItemBean> {
    private int commend;

    public RelativeGuideFlowVideoItem(ChannelItemBean data, int commend, Handler handler) {
        super(data, handler);
        this.commend = commend;
    }

    @Override
    public int getResource() {
        int resLayout = R.layout.channel_list_new_video_guide_flow;
        return resLayout;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getItemViewType() {
        return 84;
    }

    @Override
    public int getModuleID() {
        return 300;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String channelId) {
        RelativeGuideFlowItemHolder holder = (RelativeGuideFlowItemHolder) convertView.getTag();
        if (holder == null) {
            holder = new RelativeGuideFlowItemHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        }
        // The listener is set before any data is bound, and it is replaced on each bind of a
        // recycled view.
        renderOnItemClick(convertView);

        holder.mVideoThumbnail.setVisibility(View.VISIBLE);
        RefTypeUtil.initImageView(context, holder.mVideoThumbnail);
        if (!TextUtils.isEmpty(getData().getThumbnail())) {
            String url = getData().getThumbnail();
            // The image loads only in VISIBLE_PATTERN photo mode or when UrlUtil.shouldLoad
            // accepts the URL. Otherwise the view is left as initImageView set it.
            if (!TextUtils.isEmpty(url) && (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || UrlUtil.shouldLoad(url))) {
                ImageRequest request = new ImageRequest.Builder(context, url).setImageView(holder.mVideoThumbnail)
                        .build();
                ImageLoader.loadRequest(request);
            }
        }
        holder.mVideoChannel.setText("观看更多精彩视频");
        holder.mVideoTitle.setText(getData().getTitle());

        if (isAutoExposure()) {
            sendExposureManually(position, channelId);
        }
    }

    @Override
    public void sendExposureManually(int position, String mChannelId) {
        super.sendExposureManually(position, mChannelId);
        String id = getData().getId();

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
        ChannelItemBean bean = getData();
        NormalExposure.newNormalExposure()
                .addDocID(docId)
                .addPosition(StatisticUtil.TagId.t5.toString() + "_" + position)
                .addChannelStatistic(channelStatistic)
                .addEditorType(bean.getReftype())
                .addRecomToken(bean.getRecomToken())
                .addXtoken(bean.getXtoken())
                .addSimid(bean.getSimId())
                .addBsId(bean.getBs())
                .addPagetype(ShowTypeUtil.getPageType(bean.getLink() != null ? bean.getLink().getType() : null))
                .start();
    }


    public void renderOnItemClick(View convertView) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Bundle mBundle = new Bundle();
                ChannelItemBean bean = getData();
                Extension link = bean.getLink();
                Channel channel = null;
                String url = null;
                if (link != null) {
                    String urlString = link.getUrl();
                    // Only the host, the path and the id parameter survive, and any other query
                    // parameters and the original scheme are dropped. A missing id yields the text
                    // id=null.
                    Uri uri = Uri.parse(urlString);
                    String host = uri.getAuthority();
                    String path = uri.getPath();
                    String id = uri.getQueryParameter("id");
                    url = "http://" + host + path + "?id=" + id;
                    String urlHttps = "https://" + host + path + "?id=" + id;
                    // The https form is tried first, and when it matches, url switches to it.
                    // Otherwise the http form is looked up, and url stays http even if nothing
                    // matches.
                    channel = new ChannelManager().getChannelByUrl(urlHttps);
                    if (channel == null) {
                        channel = new ChannelManager().getChannelByUrl(url);
                    } else {
                        url = urlHttps;
                    }
                    mBundle.putString("type", link.getType());
                }
                // When a channel matched, it is marked as a default channel from the guide and its
                // name becomes the query. With no link or no match, the query falls back to the
                // fixed video label, and api is null when there was no link at all.
                if (channel != null) {
                    channel.setType("default");
                    channel.setFrom("guide");
                    mBundle.putString("query", channel.getName());
                } else {
                    mBundle.putString("query", "视频");
                }
                mBundle.putString("api", url);
                mBundle.putString("videoid", bean.getId());
                mBundle.putString("extra.com.ifeng.news2.xtoken", bean.getXtoken());

                // message.obj is null when no channel matched, but the Bundle still carries the
                // address and video id.
                if (getHandler() != null) {
                    Message message = getHandler().obtainMessage();
                    message.what = commend;
                    message.obj = channel;
                    message.setData(mBundle);
                    getHandler().sendMessage(message);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
