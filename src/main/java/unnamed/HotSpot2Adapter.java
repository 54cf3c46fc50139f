/*
 * Binds a hot-spot card: a header with a title and an icon, a list view of related child items, an
 * optional "check more" row and a bottom view. The list view calls back into the listener built in
 * bindViews. Exposure toggles the card's ad tag and reports statistics, a child tap opens that
 * child through openVideo, and a drag past the end opens a link and logs a left-slip action. The
 * check-more row opens the card's own link and logs a see-more action. Each navigation fills the
 * link's PageStatisticBean before calling LinkRouter.startByExtension.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.HotSpot2ChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;

import java.util.List;

public class HotSpot2Adapter extends ItemPresenter {

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    public HotSpot2ChannelViewHolder findHeaderWrapper(View view) {
        return new HotSpot2ChannelViewHolder(view);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) return;
        ChannelItemBean itemBean = (ChannelItemBean) data.getData();
        if (itemBean == null) {
            return;
        }
        ((HotSpot2ChannelViewHolder)holder).hotSpotListView.setChannel(channel);
        List<ChannelItemBean> item = itemBean.getRelation();
        // An empty relation list leaves the list view unbound, but the header, check-more row and
        // bottom view are still bound below.
        if (!item.isEmpty()) {
            ((HotSpot2ChannelViewHolder)holder).hotSpotListView.bindItems(item, statisticPosition, itemBean, new ChannelItemClickListener() {
                @Override
                public void onItemExposed(String statisPosition, int position, Channel childChannel, @Nullable ChannelItemBean parentBean, ChannelItemBean tempBean) {
                    // The single adTagView follows whichever child was exposed last: an ad child
                    // hides it and any other child shows it.
                    updateAdVisibility(tempBean, ((HotSpot2ChannelViewHolder)holder).adTagView);
                    reportExposure(statisPosition, position, childChannel, parentBean, tempBean);
                }

                @Override
                public void onItemClick(Context context, String refer, int position, Channel channel, @Nullable ChannelItemBean parentItem, ChannelItemBean currentItem) {
                    openVideo(context, refer, position, channel, parentItem, currentItem);
                    // The tapped child's index is stored on the card bean after navigation starts.
                    itemBean.setHotClickPosition(position);
                }

                @Override
                public void onDragMore(Context context, Channel channel, @Nullable ChannelItemBean itemBean) {
                    // This itemBean parameter shadows the card bean, so a drag opens the bean
                    // supplied by the list view.
                    openLinkWithStats(context, channel, itemBean);
                    reportLeftSlip(channel);
                }
            });
        }

        bindHeader(((HotSpot2ChannelViewHolder)holder), itemBean, context);

        // The row is shown only when the style exists and showMore is exactly "1". Its text is the
        // link's redirect description when the link has one, and otherwise the default string
        // resource.
        if (itemBean.getStyle() != null && TextUtils.equals(itemBean.getStyle().getShowMore(), "1")) {
            ((HotSpot2ChannelViewHolder)holder).checkMoreLayout.setVisibility(View.VISIBLE);
            if (itemBean.getLink() != null && !TextUtils.isEmpty(itemBean.getLink().getRedirectDesp())) {
                ((HotSpot2ChannelViewHolder)holder).checkMoreText.setText(itemBean.getLink().getRedirectDesp());
            } else {
                ((HotSpot2ChannelViewHolder)holder).checkMoreText.setText(context.getText(R.string.btn_hotspot2_checkmore));
            }
            ((HotSpot2ChannelViewHolder)holder).checkMoreLayout.setOnClickListener(v-> {
                onCheckMoreClick(itemBean, v);
            });
        } else {
            ((HotSpot2ChannelViewHolder)holder).checkMoreLayout.setVisibility(View.GONE);
        }

        // An adapter type of 64 hides the bottom view; every other value shows it.
        if (64 == itemBean.getAdapterType()) {
            ((HotSpot2ChannelViewHolder)holder).bottomView.setVisibility(View.GONE);
        } else {
            ((HotSpot2ChannelViewHolder)holder).bottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * “查看更多”按钮的点击事件
     */
    private void onCheckMoreClick(ChannelItemBean itemBean, View v) {
        // Opens the card's own link, not one of its children.
        openLinkWithStats(context, channel, itemBean);
        reportHotSeeMore(channel);
    }

    /**
     * 绑定头部的标题和图标
     */
    private void bindHeader(HotSpot2ChannelViewHolder holder, ChannelItemBean itemBean, Context context) {
        // Both checks are needed because this method takes its holder as a parameter, which
        // shadows the field.
        if (itemBean == null || holder == null) {
            return;
        }
        String iconUrl = itemBean.getTitleIcon();
        String title = itemBean.getTitle();
        // The icon view is reset before either branch runs, so both the loaded and the hidden
        // paths start from a reset view.
        RefTypeUtil.resetImageView(holder.titleIconView);
        if (!TextUtils.isEmpty(iconUrl)) {
            // Glide loads the icon asynchronously into the view, bound to the given context.
            com.bumptech.glide.Glide.with(context).load(iconUrl).into(holder.titleIconView);
            holder.titleIconView.setVisibility(View.VISIBLE);
        } else {
            holder.titleIconView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setText(title);
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // The title style is applied even when the title view is hidden.
        ViewStyleUtil.applyTitleStyle(holder.titleView);
    }


    /**
     * 上报统计曝光数据
     */
    private void reportExposure(String statisPosition, int position, Channel childChannel, ChannelItemBean parentBean, ChannelItemBean tempBean) {
        // A child's document id falls back from getStaticId to getDocumentId when the static id is
        // empty. Ads, as decided by isAd, go to AdvertStatistic using the parent's style. Other
        // items get a NormalExposure whose position joins the list position and the child index,
        // so "5" and 2 give "5_2".
        if (parentBean == null || tempBean == null) {
            return;
        }
        // 1. get doc id
        String bSId = tempBean.getStaticId();
        if (TextUtils.isEmpty(bSId)) {
            bSId = tempBean.getDocumentId();
        }
        // 2. judge ad
        if (isAd(tempBean)) {
            // ad exposure log
            AdvertStatistic.reportExposure(tempBean.getAdId(), tempBean.getPid(), tempBean.getPvurls(), childChannel, parentBean.getViewFromStyle());
        } else {
            // non ad exposure log
            NormalExposure.newNormalExposure()
                    .addDocID(bSId)                                           // 曝光id
                    .addPosition(statisPosition + "_" + position)     // 频道内该卡片的位置
                    .needPosition(true)
                    .addChannelStatistic(childChannel != null ? childChannel.getId() : "")
                    .addEditorType(tempBean.getReftype())                // reftype
                    .addRecomToken(tempBean.getRecomToken())             // recomToken
                    .addSimid(tempBean.getSimId())                       // simid
                    .addBsId(tempBean.getBs())                           // bsid
                    .addShowtype(parentBean.getViewFromStyle())          // 父容器模板
                    .addPayload(tempBean.getPayload())                   // payload
                    .addPagetype(ShowTypeUtil.getPageType(tempBean.getLink() != null ? tempBean.getLink().getType() : "")) // 子item模板
                    .start();
        }
    }

    /**
     * hides the given view for ad items
     */
    private void updateAdVisibility(ChannelItemBean tempBean, View adIds) {
        // A null view is ignored. Non-ad items set the view back to visible, so a recycled tag is
        // not left hidden.
        if (adIds == null) {
            return;
        }
        if (isAd(tempBean)) {
            adIds.setVisibility(View.GONE);
        } else {
            adIds.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断是否为广告数据
     */
    private boolean isAd(ChannelItemBean tempBean) {
        // A null bean is not an ad. Otherwise any one of three tests is enough: the type "ad", the
        // bean's own flag, or the ADVERT abbreviation as its type.
        if (tempBean == null) {
            return false;
        }
        return "ad".equals(tempBean.getType())
                || tempBean.isAd()
                || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(tempBean.getType());
    }

    /**
     * open the clicked item
     */
    private void openVideo(Context context, String refer, final int position, Channel channel, @Nullable ChannelItemBean parent, ChannelItemBean itemBean) {
        // Does nothing unless the channel, context, both beans and the child's link are non-null.
        // The parent's static id is passed as an extra. The child counts as an ad when its flag is
        // set or its type equals the ADVERT abbreviation. For an ad, an async click report is sent
        // before the link is routed.
        if (null != channel && null != context && null != itemBean && null != parent && null != itemBean.getLink()) {
            Extension link = itemBean.getLink();
            Bundle b = new Bundle();
            b.putSerializable("extra.com.ifeng.news2.video.static_id", parent.getStaticId());
            b.putString("extra.com.ifeng.news2.url", itemBean.getLink().getUrl());
            PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
            pageStatisticBean.setRef(channel.getId());
            // The rnum joins the refer string and the child index, for example "2_4".
            pageStatisticBean.setRnum(refer + "_" + position);
            pageStatisticBean.setPayload(itemBean.getPayload());
            pageStatisticBean.setRecomToken(itemBean.getRecomToken());
            pageStatisticBean.setSimid(itemBean.getSimId());
            pageStatisticBean.setReftype(itemBean.getReftype());
            pageStatisticBean.setShowtype(ShowTypeUtil.getShowType(parent));

            boolean isAd = itemBean.isAd() || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(itemBean.getType());
            if (isAd) {
                RefTypeUtil.sendAsyncClick(itemBean.getAsync_click(), null, itemBean.getAdId(), itemBean.getPid(), parent.getViewFromStyle(), null != channel ? channel.getId() : "");
            }
            LinkRouter.startByExtension(context, link, 0, channel, b);
        }
    }

    /**
     * 打开链接带上统计
     */
    private void openLinkWithStats(Context context, Channel channel, @Nullable ChannelItemBean itemBean) {
        // Besides the null checks, the link URL must be non-empty. Unlike openVideo, no rnum or
        // payload is set on the statistics bean.
        if (null != channel && null != context && null != itemBean && null != itemBean.getLink() && !TextUtils.isEmpty(itemBean.getLink().getUrl())) {
            Extension link = itemBean.getLink();
            if (null == link) {
                return;
            }
            PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
            pageStatisticBean.setRef(channel.getId());
            pageStatisticBean.setRecomToken(itemBean.getRecomToken());
            pageStatisticBean.setSimid(itemBean.getSimId());
            pageStatisticBean.setReftype(itemBean.getReftype());
            pageStatisticBean.setShowtype(ShowTypeUtil.getShowType(itemBean));
            Bundle b = new Bundle();
            b.putString("extra.com.ifeng.news2.url", itemBean.getLink().getUrl());
            // Tells the opened page whether the item is an ad.
            b.putBoolean("extra.com.ifeng.extra_url_isad", itemBean.isAd());
            LinkRouter.startByExtension(context, itemBean.getLink(), 0, channel, b);
        }
    }

    private void reportLeftSlip(Channel channel) {
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.leftslip).addId(null != channel ? channel.getId() : "").addPty(StatisticUtil.getCurrentPty()).builder().runStatistics();
    }

    private void reportHotSeeMore(Channel channel) {
        // Same as reportLeftSlip, but logs the hotsee_more action.
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.hotsee_more).addId(null != channel ? channel.getId() : "").addPty(StatisticUtil.getCurrentPty()).builder().runStatistics();
    }

    @Override
    public int getLayoutId() {
        return R.layout.channel_item_hotspot2;
    }
}
