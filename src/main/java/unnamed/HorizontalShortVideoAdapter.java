/*
 * Binds a card that shows a title, an optional title icon and a horizontal marquee of short-video
 * child items. bindViews fills the title and icon, routes taps on the whole card through
 * RefTypeUtil.setItemClick, and hands the marquee list to marqueeView with a listener. That
 * listener sends child taps to openMarqueeItem, and a drag past the end to openItemLink followed
 * by a left-slip action report. bindViews reads the context, holder, data, channel, position and
 * statisticPosition fields inherited from ItemPresenter, so they must be set before it runs.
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
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.HorizontalShortVideoViewHolder;
import com.tortemex.news2.util.StatisticUtil;

import java.util.List;

public class HorizontalShortVideoAdapter extends ItemPresenter {

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return this.findHeaderWrapper(view);
    }

    public HorizontalShortVideoViewHolder findHeaderWrapper(View view) {
        return new HorizontalShortVideoViewHolder(view);
    }

    @Override
    protected void bindViews() {
        if (!this.isIncomplete()) {
            if (this.context != null && this.holder != null) {
                ((HorizontalShortVideoViewHolder)this.holder).marqueeView.setChannel(this.channel);
                ChannelItemBean item = (ChannelItemBean) this.data.getData();
                if (item == null) {
                    return;
                }

                ((HorizontalShortVideoViewHolder)this.holder).titleView.setText(item.getTitle());
                this.bindTitleIcon(item, (HorizontalShortVideoViewHolder)this.holder);
                // Taps on the card itself use the generic item click handling; taps on marquee
                // children go through the listener below instead.
                RefTypeUtil.setItemClick(this.getCallback(this.channel), ((HorizontalShortVideoViewHolder)this.holder).itemView, this.data, this.context, this.position, this.channel);
                List<ChannelItemBean> marqueeList = item.getMarqueeList();
                // An empty marquee list skips the drag setting and bindItems, but the title and
                // icon above are still bound.
                if (!marqueeList.isEmpty()) {
                    // Drag-to-load-more is on only for styles other than "phtvsolemarqlist" with
                    // more than two items. For example, 3 items in another style turn it on, while
                    // 2 items, or any number in the "phtvsolemarqlist" style, turn it off.
                    if (!item.getViewFromStyle().equals("phtvsolemarqlist") && marqueeList.size() > 2) {
                        ((HorizontalShortVideoViewHolder)this.holder).marqueeView.setDragToLoadMoreEnabled(true);
                    } else {
                        ((HorizontalShortVideoViewHolder)this.holder).marqueeView.setDragToLoadMoreEnabled(false);
                    }

                    ((HorizontalShortVideoViewHolder)this.holder).marqueeView.bindItems(marqueeList, this.statisticPosition, this.channel.getId(), item, new ChannelItemClickListener() {
                        @Override
                        public void onItemExposed(String s, int i, Channel channel, @Nullable ChannelItemBean first, ChannelItemBean second) {
                        }

                        @Override
                        public void onItemClick(Context context, String s, int i, Channel channel, @Nullable ChannelItemBean first, ChannelItemBean second) {
                            HorizontalShortVideoAdapter.this.openMarqueeItem(context, s, i, channel, first, second);
                        }

                        @Override
                        public void onDragMore(Context context, Channel channel, @Nullable ChannelItemBean itemBean) {
                            HorizontalShortVideoAdapter.this.openItemLink(context, channel, itemBean);
                            HorizontalShortVideoAdapter.this.reportLeftSlip(channel);
                        }
                    });
                }

            }
        }
    }

    /**
     * Does nothing unless the channel, context, both beans and the child's link are all non-null.
     * It writes into the child's link and its PageStatisticBean in place before routing. The
     * parent's full marquee list is handed to the link through replacePlayingVideos.
     */
    private void openMarqueeItem(Context context, String refer, final int position, Channel channel, @Nullable ChannelItemBean parent, ChannelItemBean itemBean) {
        if (null != channel && null != context && null != itemBean && null != parent && null != itemBean.getLink()) {
            Extension link = itemBean.getLink();
            link.replacePlayingVideos(parent.getMarqueeList());
            link.setDocumentId(itemBean.getDocumentId());

            Bundle b = new Bundle();
            PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
            pageStatisticBean.setRef(channel.getId());
            // The rnum joins the refer string and the child index, so refer "3" with position 2
            // gives "3_2".
            pageStatisticBean.setRnum(refer + "_" + position);
            pageStatisticBean.setPayload(itemBean.getPayload());
            pageStatisticBean.setRecomToken(itemBean.getRecomToken());
            pageStatisticBean.setSimid(itemBean.getSimId());
            pageStatisticBean.setReftype(itemBean.getReftype());
            pageStatisticBean.setShowtype(ShowTypeUtil.getShowType(parent));
            b.putString("extra.com.ifeng.news2.url", itemBean.getLink().getUrl());
            // The opened page is started with refresh turned off.
            b.putBoolean("enable_refresh", false);
            LinkRouter.startByExtension(context, link, 0, channel, b);
        }
    }

    /**
     * Unlike openMarqueeItem, this passes 1 as the third routing argument, sends no extras bundle
     * and sets no statistics.
     */
    private void openItemLink(Context context, Channel channel, @Nullable ChannelItemBean itemBean) {
        if (null != channel && null != context && null != itemBean && null != itemBean.getLink()) {
            LinkRouter.startByExtension(context, itemBean.getLink(), 1, channel, (Bundle)null);
        }
    }

    private void reportLeftSlip(Channel channel) {
        // A null channel is reported with an empty id instead of being skipped.
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.leftslip).addId(null != channel ? channel.getId() : "").addPty(StatisticUtil.getCurrentPty()).builder().runStatistics();
    }

    /**
     * The layout and the icon view are always shown or hidden together. The "phtvsolemarqlist"
     * style uses the column placeholder and picks the night icon URL in night mode. Every other
     * style uses the default header placeholder and always loads the day icon URL.
     */
    private void bindTitleIcon(ChannelItemBean itemBean, HorizontalShortVideoViewHolder itemViewHolder) {
        if (!TextUtils.isEmpty(itemBean.getTitleIcon())) {
            itemViewHolder.titleIconLayout.setVisibility(View.VISIBLE);
            RefTypeUtil.applyIconStyle(this.context, itemViewHolder.titleIconView);
            itemViewHolder.titleIconView.setVisibility(View.VISIBLE);
            if(itemBean.getViewFromStyle().equals("phtvsolemarqlist")){
                itemViewHolder.titleIconView.b(R.drawable.ifeng_tv_column_icon);
                String iconUrl = NightModeUtil.isNightMode() ? itemBean.getTitleNightIcon() : itemBean.getTitleIcon();
                itemViewHolder.titleIconView.setImageUrl(iconUrl);
            } else {
                itemViewHolder.titleIconView.b(R.drawable.horizontal_sole_header_default);
                itemViewHolder.titleIconView.setImageUrl(itemBean.getTitleIcon());
            }
        } else {
            itemViewHolder.titleIconView.setVisibility(View.GONE);
            itemViewHolder.titleIconLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.horizontal_short_video_layout;
    }
}
