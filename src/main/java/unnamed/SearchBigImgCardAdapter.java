/*
 * Binds a search result card with a large image, a title, an optional description, an optional
 * "more" row and a list of nested news items. bindViews fills the card from its ChannelItemBean,
 * then bindNewsItemViews rebuilds the nested list. Each child item is bound by the presenter
 * registered for its adapter type, added to the container and reported as an exposure. A per-bind
 * AdClickPositionRecorder records touches on the card and is handed to the "more" row's
 * CardClickListener. The "more" row's visibility must be set before the nested list is built,
 * because the sort order reads it.
 */
package unnamed;

import com.tortemex.news2.module_list.data.ItemData;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.NormalChannelViewHolder;
import com.tortemex.news2.channel.holder.SearchCardBigImgViewHolder;
import com.tortemex.news2.channel.holder.SingleTitleChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;
import java.util.Objects;

public class SearchBigImgCardAdapter extends ItemPresenter {
    /**
     * Replaced on every bind, so the "more" listener gets the recorder attached to the current
     * item view.
     */
    private AdClickPositionRecorder clickRecorder;

    @Override
    public BaseChannelViewHolder createHolder(View itemView) {
        return findHeaderWrapper(itemView);
    }

    public SearchCardBigImgViewHolder findHeaderWrapper(View itemView) {
        return new SearchCardBigImgViewHolder(itemView);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) {
            return;
        }
        ChannelItemBean bean = (ChannelItemBean) data.getData();
        if (Objects.isNull(bean)) {
            return;
        }
        SearchCardBigImgViewHolder holder = (SearchCardBigImgViewHolder) this.holder;

        clickRecorder = new AdClickPositionRecorder();
        clickRecorder.recordTouchXY(holder.itemView);
        // Stores the statistic position as rnum on the link's page statistics. A bean without a
        // link skips this step.
        if (Objects.nonNull(bean.getLink())) {
            bean.getLink().getPageStatisticBean().setRnum(statisticPosition);
        }

        RefTypeUtil.bindItemClick(context, bean, null, channel, view, statisticPosition);

        RefTypeUtil.initImageView(context, holder.image);
        holder.image.setImageUrl(bean.getThumbnail());
        holder.shadowLayout.setBackground(context.getResources().getDrawable(
                NightModeUtil.isNightMode() ? R.drawable.shadow : R.drawable.shadow));
        String desc = bean.getDesc();
        // An empty description hides its view with GONE; otherwise the view is shown and filled.
        if (TextUtils.isEmpty(desc)) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(desc);
        }

        // The title is chosen in one of three ways. If there is tag text, the title is drawn with
        // the tag and a fixed colour. Otherwise, if both the day and night icons are http or https
        // URLs, the plain title is shown at once and the icon is loaded to prefix it. In any other
        // case only the plain title is set.
        RecomTag recomTag = RefTypeUtil.getRecomTag(bean);
        String iconDurl = recomTag.getIcon();
        String iconNightUrl = recomTag.getIconNight();
        // Setting the bean as the tag lets the async callbacks below tell whether this view still
        // shows the same item. A view rebound to another bean carries a different tag, and the
        // result is dropped.
        holder.title.setTag(bean);
        if (!TextUtils.isEmpty(recomTag.getText())) {
            RefTypeUtil.setTitleWithTag(context, bean, holder.title, recomTag);
            holder.title.setTextColor(context.getResources().getColor(R.color.day_FFFFFF_night_E6E6E6));
        } else if (URLUtil.isNetworkUrl(iconDurl) && URLUtil.isNetworkUrl(iconNightUrl)) {
            String url = NightModeUtil.isNightMode() ? iconNightUrl : iconDurl;
            holder.title.setText(bean.getTitle());
            // Disk caching is off for this icon, so each load is served from Glide's memory cache
            // or fetched from the source.
            ImageLoader.loadRequest(new ImageLoadOption.Builder(holder.title.getContext(), url)
                    .setDiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .setTarget(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            if (holder.title.getTag() != bean) {
                                return;
                            }
                            // The text starts with two spaces. The ImageSpan over index 0 to 1
                            // replaces the first space with the icon, and the second stays as a
                            // gap. For a title "News" the text is "  News", shown as icon, space,
                            // "News".
                            SpannableString spannableString = new SpannableString("  " + bean.getTitle());
                            // Bounds come from the drawable's minimum size, because an ImageSpan
                            // with empty bounds would draw nothing.
                            resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getMinimumHeight());
                            spannableString.setSpan(new android.text.style.ImageSpan(resource), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.title.setText(spannableString);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // On failure the plain title is written again, but only if the view
                            // still shows this bean.
                            if (holder.title.getTag() == bean) {
                                holder.title.setText(bean.getTitle());
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    })
                    .create());
        } else {
            holder.title.setText(bean.getTitle());
        }

        // The "more" row shows only when the style exists and its show-more flag is exactly "1".
        // Any other value, or no style at all, hides the row.
        if (Objects.nonNull(bean.getStyle()) && TextUtils.equals(bean.getStyle().getShowMore(), "1")) {
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.moreText.setText(bean.getStyle().getShowMoreText());
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }

        // Must come after the "more" visibility is set above, because bindNewsItemViews reads that
        // visibility for its sort.
        bindNewsItems(context, holder, bean, channel, getCallback(channel), position);

    }

    /**
     * getNewsList is used without a null check, so the bean must supply a list.
     */
    private void bindNewsItems(Context context, SearchCardBigImgViewHolder holder,
                               ChannelItemBean bean, Channel channel, ActionCallback actionCallback, int position) {
        // An empty list clears the container's old children and the "more" click listener, then
        // returns early.
        if (bean.getNewsList().isEmpty()) {
            holder.newsContainer.removeAllViews();
            holder.moreLayout.setOnClickListener(null);
            holder.moreLayout.setClickable(false);
            return;
        }
        bindNewsItemViews(context, holder, bean, filterNull(bean.getNewsList()), channel,
                actionCallback, position);
    }

    /**
     * Sorts the items and clears the container. Then, for each item, it builds a holder with the
     * presenter for the item's adapter type, adjusts side spacing, sets the statistic position and
     * bottom line, binds the item, records an exposure and appends the view. The "more" listener
     * is set last, after all rows.
     */
    private void bindNewsItemViews(final Context context, final SearchCardBigImgViewHolder holder,
                                   final ChannelItemBean bean, List<ChannelItemBean> newsList, final Channel channel,
                                   final ActionCallback actionCallback, final int position) {
        // The comparator is told whether the "more" row is hidden, so the order can differ between
        // cards with and without that row.
        ListSorter.sort(newsList, new PositionComparator(0,
                holder.moreLayout.getVisibility() == View.GONE));
        // Old child rows are removed first so that a rebind does not stack new rows after old
        // ones.
        holder.newsContainer.removeAllViews();
        for (int i = 0; i < newsList.size(); i++) {
            ChannelItemBean newsItemBean = newsList.get(i);
            // Items are left out of the card when their type has no registered presenter or their
            // holder cannot be created.
            ItemPresenter curAdapter = AdapterRegistry.getAdapter(newsItemBean.getAdapterType());
            if (Objects.nonNull(curAdapter)) {
                BaseChannelViewHolder curHolder = ViewHolderFactory.createViewHolder(holder.newsContainer, curAdapter);
                if (curHolder == null) {
                    continue;
                }

                int paddingSize = DensityUtil.dp2px(12.0f);
                if (curHolder instanceof NormalChannelViewHolder) {
                    // For a normal row inside a RelativeLayout wrapper, the top wrapper gets 12dp
                    // side margins and the right image container gets a layout weight of
                    // 0.5795898. A missing view or an unexpected params type throws; the exception
                    // is caught and printed, and the row is still added without these changes.
                    try {
                        LinearLayout topContainer = curHolder.itemView.findViewById(R.id.channel_list_top_wrapper);
                        if (topContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams topContainerParams = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
                            topContainerParams.rightMargin = paddingSize;
                            topContainerParams.leftMargin = paddingSize;
                            topContainer.setLayoutParams(topContainerParams);

                            RelativeLayout rightImageContainer = curHolder.itemView.findViewById(R.id.channel_right_image_wrapper);
                            LinearLayout.LayoutParams rightImageParams = (LinearLayout.LayoutParams) rightImageContainer.getLayoutParams();
                            rightImageParams.weight = 0.5795898f;
                            rightImageContainer.setLayoutParams(rightImageParams);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (curHolder instanceof SingleTitleChannelViewHolder) {
                    // Single-title rows get 12dp left and right padding on their content layout,
                    // with the same catch-and-continue handling.
                    try {
                        LinearLayout ll_single_title_content_layout = curHolder.itemView.findViewById(R.id.ll_single_title_content_layout);
                        ll_single_title_content_layout.setPadding(paddingSize, 0, paddingSize, 0);
                        ll_single_title_content_layout.requestLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The child position is the card's position plus the index; for example, "4" with
                // index 2 gives "4_2". An empty card position leaves the child's own value
                // unchanged.
                if (!TextUtils.isEmpty(statisticPosition)) {
                    newsItemBean.setStatisticPosition(statisticPosition + "_" + i);
                }
                //最后一项不显示底线
                if (i == newsList.size() - 1) {
                    // The last child's bottom line is turned off by writing "none" into the bean's
                    // theme before the child is bound.
                    newsItemBean.getBottomLineTheme().setBottomLineStyle("none");
                }
                curAdapter.putCallback(channel, actionCallback);
                // Children are bound with the card's adapter position, so all rows in one card
                // share it.
                curAdapter.bind(new ItemBindContext(
                                context, curHolder.itemView, position, curHolder, new ItemData<>(newsItemBean), channel),
                        null);
                // Each child is reported as exposed when bound. The report includes its document
                // id and its card-plus-index position. For the channel it uses the channel id, or
                // an empty string when there is no channel. The page type comes from the link
                // type, or from an empty string when there is no link.
                NormalExposure.newNormalExposure()
                        .addDocID(newsItemBean.getStaticId())
                        .addPosition(statisticPosition + "_" + i)
                        .addChannelStatistic(channel == null ? "" : channel.getId())
                        .addEditorType(newsItemBean.getReftype())
                        .addRecomToken(newsItemBean.getRecomToken())
                        .addSimid(newsItemBean.getSimId())
                        .addBsId(newsItemBean.getBs())
                        .addSrc(ShowTypeUtil.getSrc(newsItemBean))
                        .addShowtype(ShowTypeUtil.getShowType(newsItemBean))
                        .addPayload(newsItemBean.getPayload())
                        .addPagetype(ShowTypeUtil.getPageType(newsItemBean.getLink() == null ? "" : newsItemBean.getLink().getType()))
                        .start();
                holder.newsContainer.addView(curHolder.itemView);
            }
        }

        //更多
        holder.moreLayout.setOnClickListener(new CardClickListener(context, bean, null, channel, clickRecorder, statisticPosition));
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_bigimg_card_layout;
    }


    /**
     * Handles taps on the "more" row and, through the id check, on any other view.
     * NBSActionInstrumentation's enter and exit calls bracket the handling.
     */
    @NBSInstrumented
    static class CardClickListener implements View.OnClickListener {
        private Channel channel;
        private ChannelItemBean bean;
        private Context context;
        private TextView textView;
        private AdClickPositionRecorder recorder;
        private String statisticPosition;

        CardClickListener(Context context, ChannelItemBean bean, TextView textView, Channel channel,
                          AdClickPositionRecorder clickRecorder, String statisticPosition) {
            this.channel = channel;
            this.bean = bean;
            this.context = context;
            this.textView = textView;
            this.recorder = clickRecorder;
            this.statisticPosition = statisticPosition;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // The "more" row is handled with the stored text view. Any other view first tags the
            // link statistics with t20 and passes that view's channel_left_text as the title.
            if (v.getId() == R.id.ll_more_search_bigimg_card_layout) {
                RefTypeUtil.handleItemClick(context, bean, textView, channel, v, statisticPosition, recorder);
            } else {
                if (Objects.nonNull(bean) && Objects.nonNull(bean.getLink())) {
                    bean.getLink().getPageStatisticBean().setTag(StatisticUtil.TagId.t20.toString());
                }
                RefTypeUtil.handleItemClick(context, bean, (TextView) v.findViewById(R.id.channel_left_text), channel, v, statisticPosition, recorder);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
