/*
 * Fills a hotspot card with child items. The first two children go into firstRow and the rest into
 * secondRow. secondRow stays hidden behind an expand toggle when there are more than two children
 * and the item is not yet expanded. Each child is bound through the presenter registered for its
 * adapter type, using a view holder made from that presenter, and gets statistic position
 * prefix_index. Exposure is reported for every child, except that a collapsed card reports only
 * the first two until expanded. bind stores context, item, channel and prefix in fields that the
 * toggle's click listener reads later, so an instance reflects its latest bind.
 */
package unnamed;

import com.tortemex.news2.module_list.data.ItemData;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FollowHotspotCardViewHolder;
import com.tortemex.news2.channel.holder.NormalChannelViewHolder;
import com.tortemex.news2.channel.holder.SingleTitleChannelViewHolder;
import com.tortemex.news2.module_list.ItemLineTheme;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class HotspotCardBinder {

    /**
     * A card that is not expanded becomes collapsible when it has more children than this.
     */
    private final int visibleCount = 2;
    /**
     * Horizontal inset in pixels, 12dp converted, applied to each child's divider and content.
     */
    private int itemMargin = DensityUtil.dip2px(12.0f);
    /**
     * Stored so the expand click listener can report exposures after bind returns.
     */
    private String statPrefix;
    private Context context;
    private ChannelItemBean currentItem;
    private Channel channel;

    public HotspotCardBinder() {
    }

    /**
     * Without children the first row is hidden; otherwise it is shown and filled.
     */
    public void bind(Context context, FollowHotspotCardViewHolder holder, ChannelItemBean data, Channel channel, ItemPresenter.ActionCallback callback, int position, List<ChannelItemBean> subItems, String stationPrefix) {
        this.context = context;
        this.currentItem = data;
        this.channel = channel;
        this.statPrefix = stationPrefix;
        if (subItems != null && !subItems.isEmpty()) {
            holder.firstRow.setVisibility(View.VISIBLE);
            bindItems(context, holder, data, subItems, channel, callback, position, stationPrefix);
        } else {
            holder.firstRow.setVisibility(View.GONE);
        }

    }

    private void bindItems(Context context, FollowHotspotCardViewHolder holder, ChannelItemBean data, @NonNull List<ChannelItemBean> subItems, Channel channel, ItemPresenter.ActionCallback callback, int position, String stationPrefix) {
        // With a null parent item the rows are left as they are.
        if (data == null) {
            return;
        }

        int size = subItems.size();
        // For example, 5 children on an unexpanded item are collapsed, while 2 children or an
        // expanded item never are.
        boolean isCollapsed = !data.isExpand() && size > visibleCount;

        bindExpandToggle(holder, isCollapsed, size, subItems);

        // The toggle's visibility, just set by bindExpandToggle, tells whether the card is
        // collapsed. subItems is sorted in place, so the rows, statistic positions and later
        // expand-click exposures all use the sorted order.
        boolean isCloseInstantRead = holder.expandToggle.getVisibility() != View.GONE;
        ListSorter.sort(subItems, new PositionComparator(0, !isCloseInstantRead));

        // Both rows are cleared first so a rebound holder does not keep views from its previous
        // item.
        ActivityUtil.removeAllViews(holder.firstRow);
        ActivityUtil.removeAllViews(holder.secondRow);

        for (int i = 0; i < size; i++) {
            ChannelItemBean child = subItems.get(i);

            // 设置内间距
            ItemLineTheme itemLineTheme = child.getBottomLineTheme();
            itemLineTheme.setThinLineMargin(itemMargin, itemMargin);

            // Children without a presenter or view holder are skipped, but the index i still
            // counts. For example, if child 1 is skipped, child 2 still goes to secondRow and gets
            // position prefix_2.
            ItemPresenter presenter = AdapterRegistry.getPresenter(child.getAdapterType());
            if (presenter == null) {
                continue;
            }

            BaseChannelViewHolder viewHolder = ViewHolderFactory.create(holder.firstRow, presenter);
            if (viewHolder == null) {
                continue;
            }

            // Normal holders get the inset on their top wrapper and a right-image weight of
            // 0.6602. A missing view or a layout-params cast that fails is caught and printed, and
            // the child is still bound.
            if (viewHolder instanceof NormalChannelViewHolder) {
                try {
                    LinearLayout linearLayout = viewHolder.itemView.findViewById(R.id.channel_list_top_wrapper);
                    if (linearLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                        linearLayoutParams.leftMargin = itemMargin;
                        linearLayoutParams.rightMargin = itemMargin;
                        linearLayout.setLayoutParams(linearLayoutParams);

                        RelativeLayout rl_right_image = viewHolder.itemView.findViewById(R.id.channel_right_image_wrapper);
                        LinearLayout.LayoutParams rl_right_image_paramns = (LinearLayout.LayoutParams) rl_right_image.getLayoutParams();
                        rl_right_image_paramns.weight = 0.6602f;
                        rl_right_image.setLayoutParams(rl_right_image_paramns);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewHolder instanceof SingleTitleChannelViewHolder) {
                try {
                    LinearLayout singleTitleLl = viewHolder.itemView.findViewById(R.id.ll_single_title_content_layout);
                    singleTitleLl.setPadding(itemMargin, 0, itemMargin, 0);
                    singleTitleLl.requestLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With prefix P and i equal to 3 the position becomes P_3; no position is set when the
            // prefix is empty.
            if (!TextUtils.isEmpty(stationPrefix)) {
                String position1 = stationPrefix + "_" + (i);
                child.setStatisticPosition(position1);
            }

            // 最后一个item不显示底部分割线
            if (i == size - 1) {
                ItemLineTheme lastItemLineTheme = child.getBottomLineTheme();
                lastItemLineTheme.setBottomLineStyle("none");
            }

            // The callback is registered for this channel before binding, so the child's actions
            // reach it.
            presenter.putCallback(channel, callback);

            ItemBindContext ctx = new ItemBindContext(
                    context,
                    viewHolder.itemView,
                    position,
                    viewHolder,
                    new ItemData<>(child),
                    channel
            );
            // The child is bound with the card's adapter position, not its index within the card.
            presenter.bind(ctx, null);

            //收起时只上报前两条曝光数据
            if (isCollapsed) {
                if (i < 2) {
                    reportExposure(child, stationPrefix, i, channel);
                }
            } else {
                reportExposure(child, stationPrefix, i, channel);
            }
            if (i < 2) {
                holder.firstRow.addView(viewHolder.itemView);
            } else {
                holder.secondRow.addView(viewHolder.itemView);
            }
        }
    }

    /**
     * Collapsed: the toggle shows the number of hidden children (5 children give 3), secondRow
     * hides and the bottom margin is 0. Tapping expands the card, marks currentItem as expanded so
     * the next bind is not collapsed, and reports indices 2 to size-1. Not collapsed: the toggle
     * hides and all rows show.
     */
    private void bindExpandToggle(FollowHotspotCardViewHolder holder, boolean isCollapsed, int size, @NonNull List<ChannelItemBean> subItems) {

        if (isCollapsed) {
            holder.expandToggle.setVisibility(View.VISIBLE);
            // Reads the context field, which bind sets before this runs.
            holder.expandText.setText(context.getString(R.string.follow_check_other_n, size - 2));
            holder.secondRow.setVisibility(View.GONE);
            holder.expandToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    holder.secondRow.setVisibility(View.VISIBLE);
                    holder.expandToggle.setVisibility(View.GONE);
                    currentItem.setExpand(true);
                    applyExpandMargin(size, holder.marginLayout);
                    for (int i = 2; i < size; i++) {
                        ChannelItemBean channelItemBean = subItems.get(i);
                        reportExposure(channelItemBean, statPrefix, i, channel);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            setBottomMargin(holder.marginLayout, 0);
        } else {
            holder.expandToggle.setVisibility(View.GONE);
            holder.secondRow.setVisibility(View.VISIBLE);
            applyExpandMargin(size, holder.marginLayout);
        }

    }

    /**
     * 设置底部间距
     *
     * @param dp 单位dp
     */
    private void setBottomMargin(LinearLayout layout, int dp) {
        // The layout's params must be LinearLayout.LayoutParams; a null layout is ignored.
        if (layout == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.bottomMargin = DensityUtil.dip2px(dp);
        layout.setLayoutParams(layoutParams);
    }

    /**
     * One child gets a 4dp bottom margin; any other count gets 8dp.
     */
    private void applyExpandMargin(int count, LinearLayout layout) {
        if (count == 1) {
            setBottomMargin(layout, 4);
        } else {
            setBottomMargin(layout, 8);
        }
    }

    /**
     * Sends one exposure event. A null channel reports an empty channel id, and a null link uses
     * an empty link type to work out the page type.
     */
    private void reportExposure(ChannelItemBean bean, String stationPrefix, int position, Channel channel) {
        NormalExposure.newNormalExposure()
                .addDocID(bean.getStaticId())
                .addPosition(stationPrefix + "_" + position)
                .addChannelStatistic(channel == null ? "" : channel.getId())
                .addEditorType(bean.getReftype())
                .addRecomToken(bean.getRecomToken())
                .addSimid(bean.getSimId())
                .addBsId(bean.getBs())
                .addSrc(ShowTypeUtil.getSrc(bean))
                .addShowtype(ShowTypeUtil.getShowType(bean))
                .addPayload(bean.getPayload())
                .addPagetype(ShowTypeUtil.getPageType(bean.getLink() != null ? bean.getLink().getType() : "", bean.getPagetype()))
                .start();
    }


}
