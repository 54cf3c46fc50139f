/*
 * Renders a short-video ad row and reports its exposure. The ItemHandler picked by the bean's
 * adapter type supplies both the layout and the rendering. renderConvertView stores that handler,
 * and a Channel built from the mapped channel statistic, in fields that sendExposureManually
 * reuses, so a render has to come first. Exposure then goes out through the base class, through
 * perfromRecord's NormalExposure, and through the handler.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.BaseItem;
import unnamed.ShowTypeUtil;
import unnamed.ItemHandler;
import unnamed.LogUtil;

/**
 * 小视频广告Item
 * <p/>
 */
public class AdvItem extends BaseItem<ChannelItemBean> {

    private static final String TAG = AdvItem.class.getSimpleName();
    private ItemHandler handler;
    private Channel channel;
    private Context mContext;

    public AdvItem(ChannelItemBean data, Context context) {
        super(data);
        data.copyAdsLink();
        mContext = context;
    }

    @Override
    public int getResource() {
        ItemHandler itemHandler = ItemHandler.forType(getData().getAdapterType());
        return itemHandler.getLayoutRes();
    }

    @Override
    public boolean isEnabled() {
        // The row reports itself as disabled, so the list does not treat taps on it as item
        // clicks.
        return false;
    }

    @Override
    public int getItemViewType() {
        return getData().getAdapterType();
    }

    @Override
    public void renderConvertView(Context context, View convertView, final int position, final String channelId) {
        // sendExposureManually reads this handler and channel, so it relies on this method having
        // run at least once.
        handler = ItemHandler.forType(getData().getAdapterType());
        String id = StatisticUtil.getChannelStatistic(channelId);
        channel = new Channel();
        channel.setId(id);
        handler.setAutoExposure(isAutoExposure());
        handler.render(mContext, convertView, position, getData(), channel);
        // When auto exposure is on, exposure is sent right after each render.
        if (isAutoExposure()) {
            sendExposureManually(position, channelId);
        }
    }


    @Override
    public int getModuleID() {
        return 800;
    }

    @Override
    public void sendExposureManually(int position, String mChannelId) {
        LogUtil.log(TAG, "sendExposureManually " + getData());
        super.sendExposureManually(position, mChannelId);
        perfromRecord(position, mChannelId);
        handler.sendExposure(getData(), channel);
    }


    private void perfromRecord(int position, String channelId) {
        ChannelItemBean bean = getData();
        // Deep links starting with youku get the video-style record. An id of 123 becomes doc id
        // video_123, while an empty id or the literal video is kept as it is. The position goes
        // out as the t5 tag, an underscore and the number, and the channel id is mapped to its
        // statistic value.
        if (bean != null && getData().getLink() != null && bean.getLink().getDplUrl() != null && bean.getLink().getDplUrl().startsWith("youku")) {

            String id = bean.getId();

            String docId;
            if (!TextUtils.isEmpty(id) && !"video".equals(id)) {
                docId = "video_" + id;
            } else {
                docId = getData().getId();
            }
            String channelStatistic = StatisticUtil.getChannelStatistic(channelId);
            NormalExposure.newNormalExposure()
                    .addDocID(docId)
                    .addPosition(StatisticUtil.TagId.t5.toString() + "_" + position)
                    .addChannelStatistic(channelStatistic)
                    .addEditorType(bean.getReftype())
                    .addRecomToken(bean.getRecomToken())
                    .addXtoken(bean.getXtoken())
                    .addSimid(bean.getSimId())
                    .addShowtype(ShowTypeUtil.getShowType((bean)))
                    .addBsId(bean.getBs())
                    .addShowtype(ShowTypeUtil.getShowType((bean)))
                    .addPagetype(ShowTypeUtil.getPageType(bean.getLink().getType()))
                    .start();
        } else {
            // Any other ad sends its static id, the plain position number and the unmapped channel
            // id. The page type is null when the bean has no link.
            NormalExposure.newNormalExposure()
                    .addDocID(bean.getStaticId())
                    .addPosition(position + "")
                    .addChannelStatistic(channelId)
                    .addEditorType(bean.getReftype())
                    .addRecomToken(bean.getRecomToken())
                    .addXtoken(bean.getXtoken())
                    .addSimid(bean.getSimId())
                    .addBsId(bean.getBs())
                    .addPagetype(bean.getLink() != null ? ShowTypeUtil.getPageType(bean.getLink().getType()) : null)
                    .start();
        }
    }

}
