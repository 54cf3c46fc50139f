/*
 * Renders one channel-list row holding a title, an optional title icon, an optional "more" link
 * and a horizontally scrolling strip of sub-items. bindViews writes the row's channel into the
 * static currentChannel field and configures the row's RecyclerView once: it adds spacer views, a
 * horizontal layout manager, an item decoration and an adapter. On later binds it only hands new
 * data to the existing adapter. The inner adapter maps each sub-item's view style to a holder
 * layout. It binds clicks, read state and delete buttons, and sends an exposure record for every
 * bound item except the synthetic trailing "more" item. Deleting the only remaining sub-item asks
 * the outer list, through OnDeleteListener and the channel callback, to remove the whole row.
 */
package com.tortemex.news2.channel.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.HorizontalRecomListViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.tortemex.news2.widget.recyclerview_divider.HorizontalItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import unnamed.ItemPresenter;
import unnamed.RefTypeUtil;
import unnamed.ChannelFragmentFactory;
import unnamed.ScreenUtil;
import unnamed.ShowTypeUtil;
import unnamed.LinkRouter;
import unnamed.ReadRecordUtil;
import unnamed.SubscriptionManager;
import unnamed.AppInitUtil;

/**
 * 横向列表类型
 */
public class HorizontalItemRenderHandler extends ItemPresenter {

    /**
     * 当前展示数据对应的channel
     */
    public static Channel currentChannel;

    /**
     * Delegates to createRecomHolder; bindViews casts the holder to HorizontalRecomListViewHolder
     * on every access, so any override of createRecomHolder must still return that type.
     */
    @Override
    public BaseChannelViewHolder createHolder(View layoutView) {
        return createRecomHolder(layoutView);
    }

    public HorizontalRecomListViewHolder createRecomHolder(View layoutView) {
        return new HorizontalRecomListViewHolder(layoutView);
    }

    @Override
    public void bindViews() {
        // Returns before touching the holder or the data when the base presenter reports that its
        // bound state is incomplete.
        if (isIncomplete()) {
            return;
        }
        // The field is static, so every instance shares it, and it is overwritten on each bind.
        // The adapter's click, exposure, navigation and delete code reads it when it runs, so it
        // sees the channel of the most recently bound row.
        currentChannel = channel;

        // The cast assumes the row payload is a ChannelItemBean; any other payload type throws
        // ClassCastException here.
        ChannelItemBean listBean = (ChannelItemBean) data.getData();
        if (listBean == null) {
            return;
        }

        ((HorizontalRecomListViewHolder) holder).title.setText(listBean.getTitle());

        // The icon is shown only for a non-empty URL; otherwise it is set to GONE, so a recycled
        // holder does not keep the icon of a previous row.
        if (!TextUtils.isEmpty(listBean.getTitleIcon())) {
            RefTypeUtil.setupImageView(context, ((HorizontalRecomListViewHolder) holder).titleIcon);
            ((HorizontalRecomListViewHolder) holder).titleIcon.setVisibility(View.VISIBLE);
            ((HorizontalRecomListViewHolder) holder).titleIcon.setImageUrl(listBean.getTitleIcon());
        } else {
            ((HorizontalRecomListViewHolder) holder).titleIcon.setVisibility(View.GONE);
        }

        // A null adapter means the holder's RecyclerView has not been configured yet. The spacer
        // views, item decoration and adapter are added only in this branch; running them on every
        // rebind would stack more spacers and decorations each time. Change animations are turned
        // off so that the notifyItemChanged calls made after subscribing rebind items without a
        // crossfade.
        if (((HorizontalRecomListViewHolder) holder).recyclerView.getAdapter() == null) {
            ((SimpleItemAnimator) ((HorizontalRecomListViewHolder) holder).recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            ((HorizontalRecomListViewHolder) holder).recyclerView.addHeaderView(createHeaderPart(context));
            ((HorizontalRecomListViewHolder) holder).recyclerView.addFooterView(createFooterPart(context));
            ((HorizontalRecomListViewHolder) holder).recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            // getDimension returns pixels as a float, and the cast truncates it, so 12.75 px
            // becomes 12.
            int itemPadding = (int) context.getResources().getDimension(R.dimen.horizontal_item_decoration);
            ((HorizontalRecomListViewHolder) holder).recyclerView.addItemDecoration(new HorizontalItemDecoration(itemPadding));

            HorizontalItemAdapter adapter = new HorizontalItemAdapter(context);
            // The statistic position and channel id are set before setData and before the adapter
            // is attached, so the exposure records sent from the first binds already carry them.
            adapter.setPositionAndChannel(statisticPosition, channelId);
            adapter.setData(listBean);
            ((HorizontalRecomListViewHolder) holder).recyclerView.setAdapter(adapter);
            ((HorizontalRecomListViewHolder) holder).recyclerView.setNestedScrollingEnabled(true);
        } else {
            // Reuse path for a recycled row: the cast relies on the adapter having been created in
            // the branch above. setData replaces the item list, and notifyDataSetChanged rebinds
            // every visible sub-item.
            HorizontalItemAdapter adapter = (HorizontalItemAdapter) ((HorizontalRecomListViewHolder) holder).recyclerView.getAdapter();
            adapter.setPositionAndChannel(statisticPosition, channelId);
            adapter.setData(listBean);
            adapter.notifyDataSetChanged();
        }

        // The same isLinkMissing check also blocks the synthetic end item in appendMoreItem, so
        // the "more" text and the end item both depend on a complete link.
        if (isLinkMissing(listBean)) {
            ((HorizontalRecomListViewHolder) holder).moreText.setVisibility(View.GONE);
        } else {
            ((HorizontalRecomListViewHolder) holder).moreText.setVisibility(View.VISIBLE);
            // The "soleMarqueeList" row style picks the label here, switches the statistic action
            // in navigateToMore and keeps appendMoreItem from adding the end item.
            if ("soleMarqueeList".equals(listBean.getViewFromStyle())) {
                ((HorizontalRecomListViewHolder) holder).moreText.setText("全部");
            } else {
                ((HorizontalRecomListViewHolder) holder).moreText.setText("更多");
            }

            ((HorizontalRecomListViewHolder) holder).moreText.setOnClickListener(view -> onMoreClick(listBean, view));
        }

        ((HorizontalItemAdapter) ((HorizontalRecomListViewHolder) holder).recyclerView.getAdapter()).setOnDeleteListener(new OnDeleteListener() {
            @Override
            public void onDelete() {
                // Runs only when the user deletes the last remaining sub-item. The whole row is
                // reported to the channel's callback with del_click, this row's position and data.
                // When no callback is registered, nothing beyond the delete statistic happens.
                ActionCallback actionCallback = getCallback(channel);
                if (actionCallback != null) {
                    actionCallback.actionCallback(R.id.del_click, position, data);
                }
            }
        });
    }

    /**
     * The clicked view is not used; the "more" text navigates with the row bean captured at bind
     * time.
     */
    private void onMoreClick(ChannelItemBean channelItemBean, View v) {
        navigateToMore(context, channelItemBean);
    }

    /**
     * A link counts as missing when it is null, or when its type or URL is empty. For example, a
     * link with a URL but an empty type is treated as missing.
     */
    private boolean isLinkMissing(ChannelItemBean bean) {
        return bean.getLink() == null || TextUtils.isEmpty(bean.getLink().getType())
                || TextUtils.isEmpty(bean.getLink().getUrl());
    }

    /**
     * Shared by the "more" text and the synthetic end item. The statistic action is cmdtiem_more
     * by default and exclusive_seeall for the soleMarqueeList style. The statistic id comes from
     * the static currentChannel, or "" when none has been bound. Routing then starts from the row
     * bean's link.
     */
    private void navigateToMore(Context context, ChannelItemBean channelItemBean) {
        StatisticUtil.StatisticRecordAction action = StatisticUtil.StatisticRecordAction.cmdtiem_more;
        if ("soleMarqueeList".equals(channelItemBean.getViewFromStyle())) {
            action = StatisticUtil.StatisticRecordAction.exclusive_seeall;
        }
        new ActionStatistic.Builder()
                .addId(null != currentChannel ? currentChannel.getId() : "")
                .addType(action)
                .builder()
                .runStatistics();
        LinkRouter.startByExtension(context, channelItemBean.getLink(), 1, currentChannel, null);
    }

    /**
     * The returned empty layout is added as the strip's header view, so the first sub-item is
     * inset by the width of this dimension resource across the full height.
     */
    private View createHeaderPart(Context context) {
        LinearLayout headerPart = new LinearLayout(context);
        int alphabeticLpWidth = context.getResources()
                .getDimensionPixelOffset(R.dimen.horizontal_item_header_part_width);
        headerPart.setLayoutParams(new LinearLayout.LayoutParams(alphabeticLpWidth,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return headerPart;
    }

    /**
     * The returned empty layout is added as the strip's footer view, leaving a fixed gap after the
     * last sub-item; its width comes from its own dimension resource.
     */
    private View createFooterPart(Context context) {
        LinearLayout footerPart = new LinearLayout(context);
        int dividerLPWidth = context.getResources()
                .getDimensionPixelOffset(R.dimen.horizontal_item_footer_part_width);
        footerPart.setLayoutParams(new LinearLayout.LayoutParams(dividerLPWidth,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return footerPart;
    }

    @Override
    public int getLayoutId() {
        return R.layout.horizontal_item_list_layout;
    }

    /**
     * Holder for the synthetic end item. bindMoreHolder overwrites its layout width and height
     * according to the style of the first list entry.
     */
    static class MoreHolder extends RecyclerView.ViewHolder {
        MoreHolder(View itemView) {
            super(itemView);
            moreLayout = itemView.findViewById(R.id.more_item_layout);
        }

        LinearLayout moreLayout;
    }

    /**
     * Used for the "normal" style and for every style that onCreateViewHolder does not match
     * explicitly, including "videoshortlist" and unknown styles.
     */
    public static class HorizontalNormalHolder extends RecyclerView.ViewHolder {
        GalleryListRecyclingImageView thumbnail; // 图片
        TextView slideCount; // 图集个数
        TextView videoTime;
        TextView topicTag;
        TextView title; // 标题
        TextView res; // 出处
        TextView comments;
        ImageView delButton;

        HorizontalNormalHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.item_img);
            slideCount = view.findViewById(R.id.item_slide_count);
            videoTime = view.findViewById(R.id.item_videotime);
            topicTag = view.findViewById(R.id.item_topic_tag);
            title = view.findViewById(R.id.item_title);
            res = view.findViewById(R.id.item_res);
            comments = view.findViewById(R.id.item_comments);
            delButton = view.findViewById(R.id.iv_item_del);
        }
    }

    /**
     * Holder for "subscribe" items. The status icon doubles as a follow button and changes with
     * the subscription state.
     */
    public static class HorizontalSubHolder extends RecyclerView.ViewHolder {

        public UserHeadLayout userHead; // 个人头像
        TextView title; // 标题
        TextView des; // 描述
        ImageView status; // 关注状态
        ImageView delButton;

        HorizontalSubHolder(View view) {
            super(view);
            userHead = view.findViewById(R.id.user_head_layout);
            title = view.findViewById(R.id.item_title);
            des = view.findViewById(R.id.item_des);
            status = view.findViewById(R.id.tv_status_sub);
            delButton = view.findViewById(R.id.iv_item_del);
        }
    }

    /**
     * 独占(soleMarqueeListColumn)样式的holder
     */
    static class SoloHolder extends RecyclerView.ViewHolder {

        GalleryListRecyclingImageView thumbnail; // 图片
        TextView title; // 标题

        /**
         * Holds only a thumbnail and a title; sole items get no source, counts or delete button.
         */
        SoloHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.item_img);
            title = itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Owns the sub-items of a single row. marqueeList is the list returned by the bean's
     * getMarqueeList, and the synthetic end item is appended to and deleted items are removed from
     * that list in place. Both setData and the delete handler go through this list, and
     * notifyDataSetChanged or notifyItemChanged keep the strip in step with it.
     */
    public class HorizontalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private String statisticPosition;
        private ChannelItemBean moreItem; // 缓存展示更多item对象
        private ArrayList<ChannelItemBean> marqueeList;
        private OnDeleteListener onDeleteListener;
        private Context context;
        private String channelId;//频道id
        /**
         * Replaced on every bind. Each bind method copies the current instance into a final local,
         * so a holder's click uses the recorder attached to its own view and not one created by a
         * later bind.
         */
        private AdClickPositionRecorder clickRecorder;
        /**
         * The row bean from the latest setData; the end item navigates with its link.
         */
        private ChannelItemBean currentBean;

        /**
         * Style names are compared with each item's getViewFromStyle to choose a view type and to
         * recognise the synthetic end item.
         */
        private final String typeNormal = "normal";

        private final String typeSubscribe = "subscribe";

        private final String typeVideoShortList = "videoshortlist";

        private final String typeSoleMarquee = "soleMarqueeListColumn";

        private final String typeEndMore = "endmoreitem";

        /**
         * No style maps to 3. The "videoshortlist" type 4 and the fallback type from super both
         * fall through to the normal layout in onCreateViewHolder.
         */
        private final int viewTypeNormal = 1;

        private final int viewTypeSubscribe = 2;
        private final int viewTypeVideoShortList = 4;
        private final int viewTypeSole = 5;
        private final int viewTypeEndMore = 6;

        HorizontalItemAdapter(Context context) {
            this.context = context;
        }

        /**
         * item不少于4个时，末尾追加展示更多item
         */
        private void createMoreItem() {
            // The placeholder carries only a style whose view is typeEndMore; getItemViewType uses
            // that style to map it to viewTypeEndMore. A new object replaces any previously cached
            // moreItem.
            moreItem = new ChannelItemBean();
            ChannelStyle style = new ChannelStyle();
            style.setView(typeEndMore);
            moreItem.setStyle(style);
        }

        void setOnDeleteListener(OnDeleteListener onDeleteListener) {
            this.onDeleteListener = onDeleteListener;
        }

        /**
         * A null bean is ignored, so the adapter keeps showing its previous list.
         */
        public void setData(ChannelItemBean listBean) {
            if (listBean == null) {
                return;
            }
            currentBean = listBean;
            marqueeList = (ArrayList<ChannelItemBean>) listBean.getMarqueeList();
            appendMoreItem(listBean);
        }

        private void appendMoreItem(ChannelItemBean listBean) {
            // Worked case: four "normal" items, a complete link and a row style other than
            // soleMarqueeList give a list of five with the end item last. The checks on the last
            // entry and on contains(moreItem) stop a second end item from being appended when the
            // same list is set again on rebind.
            boolean extendMore = marqueeList != null && marqueeList.size() >= 4
                    && !"soleMarqueeList".equals(listBean.getViewFromStyle())
                    && !isLinkMissing(listBean)
                    && !marqueeList.get(marqueeList.size() - 1).getViewFromStyle().equals(typeEndMore)
                    && !marqueeList.contains(moreItem); // 数据不少于4条时，在底部展示更多入口
            if (extendMore) {
                createMoreItem();
                marqueeList.add(moreItem);
            }
        }

        private void trimMoreItem() {
            // Only a size of exactly five, that is four real items plus the end item, is trimmed.
            // After a delete just three real items would remain, which is below the threshold of
            // four used in appendMoreItem. With six or more entries, four or more real items
            // remain after the delete, so the end item stays.
            if (marqueeList.size() != 5) {
                return;
            }

            // When no end item has been cached, the list is scanned for an entry whose style marks
            // it as the end item, for example when the list already contained one before this
            // adapter added anything.
            if (moreItem == null) { // 未缓存时从列表中查找
                for (ChannelItemBean item : marqueeList) {
                    if (item.getViewFromStyle().equals(typeEndMore)) {
                        moreItem = item;
                        break;
                    }
                }
            }

            marqueeList.remove(moreItem);
        }

        void setPositionAndChannel(String statisticPosition, String channelId) {
            this.statisticPosition = statisticPosition;
            this.channelId = channelId;
        }

        @SuppressLint("InflateParams")
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Only the subscribe, end-more and sole view types get their own layouts; every other
            // value, including 4 and the fallback type, inflates the normal layout.
            if (viewType == viewTypeSubscribe) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_subscribe_item_layout, parent, false);
                holder = new HorizontalSubHolder(view);
            } else if (viewType == viewTypeEndMore) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_right_more, parent, false);
                holder = new MoreHolder(view);
            } else if (viewType == viewTypeSole) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_solo_item_layout, parent, false);
                holder = new SoloHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_normal_item_layout, parent, false);
                holder = new HorizontalNormalHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ChannelItemBean listBean = marqueeList.get(position);
            if (listBean == null) {
                return;
            }

            // The bean itself is updated on every bind: it takes its type from the link type when
            // a link exists, and it is flagged as a marquee item.
            if (null != listBean.getLink()) {
                listBean.setType(listBean.getLink().getType());
            }
            listBean.setMarquee(true);

            // A fresh recorder is created per bind and records touches on this holder's item view;
            // bindNormalHolder, bindSubHolder and bindSoloHolder each capture it for their click
            // listener.
            clickRecorder = new AdClickPositionRecorder();
            clickRecorder.recordTouchXY(holder.itemView);

            // Exposure is sent for normal, subscribe and sole items only. The end item falls to
            // the MoreHolder branch, which sends none, and only subscribe items get a tag and
            // read-state coloring.
            if (holder instanceof HorizontalNormalHolder) {
                bindNormalHolder((HorizontalNormalHolder) holder, listBean, String.valueOf(position));
                exposeItem(listBean, statisticPosition, position, currentChannel, null);

            } else if (holder instanceof HorizontalSubHolder) {
                HorizontalSubHolder horizontalSubHolder = (HorizontalSubHolder) holder;
                bindSubHolder((HorizontalSubHolder) holder, listBean, position, String.valueOf(position));
                exposeItem(listBean, statisticPosition, position, currentChannel, StatisticUtil.TagId.t26.toString());
                bindReadState(listBean, horizontalSubHolder.title);
            } else if (holder instanceof MoreHolder) {
                bindMoreHolder((MoreHolder) holder);
            } else if (holder instanceof SoloHolder) {
                bindSoloHolder((SoloHolder) holder, listBean, String.valueOf(position));
                exposeItem(listBean, statisticPosition, position, currentChannel, null);
            }
        }

        /**
         * The position argument is the item index as a string; it is passed to the click handler
         * along with the recorder from this bind.
         */
        private void bindSoloHolder(SoloHolder holder, final ChannelItemBean listBean, final String position) {
            RefTypeUtil.bindTitle(context, listBean, holder.title);

            loadThumbnail(holder.thumbnail, listBean.getThumbnail());

            final AdClickPositionRecorder recorder = clickRecorder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    RefTypeUtil.handleItemClick(context, listBean, holder.title, currentChannel, holder.itemView, position, recorder);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        private void bindMoreHolder(MoreHolder holder) {
            // The end item is sized to match the style of the first entry. For example, a strip of
            // subscribe items gives it 146 by 180 dp, converted to pixels for this screen. For the
            // sole style or any other style, the layout params are left untouched.
            switch (marqueeList.get(0).getViewFromStyle()) {
                case typeSubscribe:
                    holder.moreLayout.getLayoutParams().width = ScreenUtil.dp2px(context, 146f);
                    holder.moreLayout.getLayoutParams().height = ScreenUtil.dp2px(context, 180f);
                    break;
                case typeNormal:
                    holder.moreLayout.getLayoutParams().height = ScreenUtil.dp2px(context, 208f);
                    holder.moreLayout.getLayoutParams().width = ScreenUtil.dp2px(context, 146f);
                    break;
                case typeVideoShortList:
                    holder.moreLayout.getLayoutParams().height = ScreenUtil.dp2px(context, 196f);
                    holder.moreLayout.getLayoutParams().width = ScreenUtil.dp2px(context, 122f);
                    break;
            }

            // The click goes through currentBean, so the end item opens the same destination as
            // the row's "more" text.
            holder.moreLayout.setOnClickListener(view -> onNavigateClick(view));
        }

        private void onNavigateClick(View v) {
            navigateToMore(context, currentBean);
        }

        /**
         * 加载图片
         */
        private void loadThumbnail(GalleryListRecyclingImageView thumbnail, String url) {
            // A null image view or an empty URL returns before resetting the view, so nothing is
            // cleared or loaded.
            if (null == thumbnail || TextUtils.isEmpty(url)) {
                return;
            }
            RefTypeUtil.resetImageView(thumbnail);
            thumbnail.setImageUrl(url);
        }

        /**
         * 根据阅读记录设置标题颜色
         */
        private void bindReadState(ChannelItemBean listBean, TextView tvTitle) {
            // Read state is looked up at once, only for items with a document id. The color is
            // applied 100 ms later on the title view's message queue, with the looked-up value
            // captured in the lambda.
            if (null != listBean && !TextUtils.isEmpty(listBean.getDocumentId())) {
                final boolean isRead = ReadRecordUtil.isRead(listBean.getDocumentId());
                if (tvTitle != null) {
                    tvTitle.postDelayed(() -> applyTextColor(tvTitle, isRead), 100);
                }
            }
        }

        private void applyTextColor(TextView tvTitle, boolean isRead) {
            tvTitle.setTextColor(RefTypeUtil.getTitleColor(tvTitle.getContext(), isRead));
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list, so the strip shows nothing until setData has
            // supplied items.
            return marqueeList != null && !marqueeList.isEmpty() ? marqueeList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Style strings are matched exactly. Anything unmatched returns super's default view
            // type, which onCreateViewHolder renders with the normal layout.
            ChannelItemBean item = marqueeList.get(position);
            String view = item.getViewFromStyle();
            if (TextUtils.equals(typeNormal, view)) {

                return viewTypeNormal;

            } else if (TextUtils.equals(typeSubscribe, view)) {

                return viewTypeSubscribe;

            } else if (TextUtils.equals(typeVideoShortList, view)) {

                return viewTypeVideoShortList;

            } else if (TextUtils.equals(typeEndMore, view)) {

                return viewTypeEndMore;

            } else if (TextUtils.equals(typeSoleMarquee, view)) {

                return viewTypeSole;

            } else {
                return super.getItemViewType(position);
            }
        }

        @SuppressLint("DefaultLocale")
        private void bindNormalHolder(HorizontalNormalHolder holder, ChannelItemBean listBean, final String position) {
            // 图片
            loadThumbnail(holder.thumbnail, listBean.getThumbnail());

            // 图集，视频时间
            holder.slideCount.setVisibility(View.GONE);
            // Both badges are hidden first, so a recycled holder shows neither badge unless this
            // item qualifies for one.
            holder.videoTime.setVisibility(View.GONE);
            ChannelStyle style = listBean.getStyle();
            String slideCount = style != null ? style.getSlideCount() : null;
            // A slide count is shown only when it is all digits and is not "0". For example, "12"
            // is shown, while "0" or "12p" falls through to the video duration, which appears only
            // if the item has video data and a non-empty formatted time.
            if (!TextUtils.isEmpty(slideCount) && TextUtils.isDigitsOnly(slideCount) && !TextUtils.equals("0", slideCount)) {
                holder.slideCount.setText(slideCount);
                holder.slideCount.setVisibility(View.VISIBLE);
            } else if (listBean.getPhvideo() != null) {
                String time = RefTypeUtil.formatDuration(listBean.getPhvideo().getLength());
                if (!TextUtils.isEmpty(time)) {
                    holder.videoTime.setText(time);
                    holder.videoTime.setVisibility(View.VISIBLE);
                }
            }

            final AdClickPositionRecorder recorder = clickRecorder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    RefTypeUtil.handleItemClick(context, listBean, holder.title, currentChannel, holder.itemView, position, recorder);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // 推荐理由
            if (style != null) {
                RecomTag recomReason = style.getRecomReason();
                if (recomReason != null && !TextUtils.isEmpty(recomReason.getReasonName())) {
                    holder.topicTag.setText(recomReason.getReasonName());
                    holder.topicTag.setVisibility(View.VISIBLE);
                } else {
                    holder.topicTag.setVisibility(View.GONE);
                }
            }

            // 标题
            RefTypeUtil.bindTitle(context, listBean, holder.title);

            // 出处默认5个字，不显示评论时8个字
            String source = ellipsize(listBean.getSource(), 5);
            // An empty source makes the view INVISIBLE rather than GONE, so it still takes up its
            // space in the layout.
            if (!TextUtils.isEmpty(source)) {
                holder.res.setText(source);
                holder.res.setVisibility(View.VISIBLE);
            } else {
                holder.res.setVisibility(View.INVISIBLE);
            }

            if (RefTypeUtil.showCommentCount(holder.comments, listBean.getCommentsall())) {
                String comment = AppInitUtil.formatCount(listBean.getCommentsall());
                // Here source is the already shortened text, which has at most 8 characters. If
                // the source "ABCDE..." (8 characters) meets a formatted count of 5 characters,
                // the total of 13 is over 12. The comment count is then hidden, and the source is
                // recut to 8 characters plus "...".
                if (null != source && (source.length() + comment.length()) > 12) {
                    holder.comments.setVisibility(View.INVISIBLE);
                    String sourceLeft = ellipsize(listBean.getSource(), 8);
                    holder.res.setText(sourceLeft);
                }
            } else {
                // When no comment count is shown, the source gets the wider 8-character limit.
                String sourceLeft = ellipsize(listBean.getSource(), 8);
                holder.res.setText(sourceLeft);
            }

            // Normal items report rdislike as their delete action; subscribe items report turnoff.
            bindDeleteButton(holder.delButton, listBean, StatisticUtil.StatisticRecordAction.rdislike.toString());
        }

        /**
         * Null, empty or non-positive lengths return the text unchanged. A longer text keeps its
         * first length characters, counted in UTF-16 units, plus "...". For example,
         * ("ABCDEFGHIJ", 8) gives "ABCDEFGH...", and a text of exactly 8 characters is returned as
         * is.
         */
        private String ellipsize(String text, int length) {
            if (TextUtils.isEmpty(text) || length <= 0) return text;
            return text.length() > length ? text.substring(0, length) + "..." : text;
        }

        private void bindSubHolder(HorizontalSubHolder holder, ChannelItemBean listBean, int position, String statisticPosition) {
            // With no thumbnail, the title string is passed as the head image argument.
            String thumbnail = TextUtils.isEmpty(listBean.getThumbnail()) ? listBean.getTitle() : listBean.getThumbnail();
            String backgroundImg = null;
            String honorImgNight = null;

            if (listBean.getSubscribe() != null) {
                backgroundImg = listBean.getSubscribe().getHonorImg();
                honorImgNight = listBean.getSubscribe().getHonorImgNight();
            }
            holder.userHead.setHeadImages(thumbnail, backgroundImg, honorImgNight);

            holder.title.setText(listBean.getTitle());
            holder.des.setText(listBean.getRemark());

            // The follow icon reflects the subscription of the link URL under the "weMedia" type;
            // an item without a link always shows the not-followed icon.
            boolean followed = listBean.getLink() != null ? SubscriptionManager.isSubscribed(listBean.getLink().getUrl(), "weMedia") : false;
            if (followed) {
                holder.status.setImageResource(R.drawable.iv_followed_top);
            } else {
                holder.status.setImageResource(R.drawable.iv_follow_top);
            }

            final AdClickPositionRecorder recorder = clickRecorder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The statisticPosition parameter shadows the adapter field of the same name;
                    // here it holds the item index as a string, not the row position.
                    RefTypeUtil.handleItemClick(context,
                            listBean,
                            null,
                            currentChannel,
                            holder.itemView,
                            statisticPosition,
                            recorder);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            holder.status.setOnClickListener(new View.OnClickListener() {
                // One listener is created per bind of the status button. On success it records a
                // btnsub statistic whose source is the URL-encoded category name, or the title
                // when there is no category name.
                final SubscriptionManager.SubscribeListener listener = new SubscriptionManager.SubscribeListener() {
                    @Override
                    public void onSuccess() {
                        ActionStatistic.Builder builder = new ActionStatistic.Builder();
                        builder.addId(listBean.getLink().getUrl()).addPty(StatisticUtil.StatisticPageType.ch.toString()).addType(StatisticUtil.StatisticRecordAction.btnsub).addTag(StatisticUtil.TagId.t49.toString());
                        if (listBean.getSubscribe() != null && !TextUtils.isEmpty(listBean.getSubscribe().getCatename())) {
                            builder.addSrc(StringUtil.encodeGetParamsByUTF_8(listBean.getSubscribe().getCatename()));
                        } else if (!TextUtils.isEmpty(listBean.getTitle())) {
                            builder.addSrc(StringUtil.encodeGetParamsByUTF_8(listBean.getTitle()));
                        }
                        builder.builder().runStatistics();

                        // The item is rebound at once. After 300 ms it may be replaced by a
                        // related item, and the follow-count broadcast is sent to local receivers.
                        // The position used is the one captured at bind time.
                        notifyItemChanged(position);
                        new Handler().postDelayed(() -> refreshSubHolder(holder, position), 300);
                        Intent intent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    // Replaces the subscribed entry with SubscriptionManager.relativeSubItem and
                    // plays the change animation on the holder's view. When no related item is
                    // available, the list is left as it is.
                    private void refreshSubHolder(HorizontalSubHolder holder, int position) {
                        ChannelItemBean relativeSubItem = SubscriptionManager.relativeSubItem;
                        if (relativeSubItem != null) {
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.sub_change_animation);
                            holder.itemView.setAnimation(animation);
                            marqueeList.set(position, relativeSubItem);
                            notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Rebinding on failure re-reads the subscription state, replacing the
                        // followed icon that onClick set before the request.
                        notifyItemChanged(position);
                    }
                };

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The related-item request is issued before any subscription check, and
                    // refreshSubHolder later reads its result from
                    // SubscriptionManager.relativeSubItem.
                    if (listBean.getSubscribe() != null) {
                        SubscriptionManager.requestRelativeSubItem(listBean.getSubscribe().getCateid(), listBean.getSubscribe().getCatename());
                    }
                    // An item that is already followed opens like a normal click, without a touch
                    // recorder. An unfollowed item shows the followed icon at once and then
                    // requests the subscription. Without a link, only the related-item request is
                    // made.
                    if (listBean.getLink() != null && SubscriptionManager.isSubscribed(listBean.getLink().getUrl(), "weMedia")) {
                        RefTypeUtil.handleItemClick(context,
                                listBean,
                                null,
                                currentChannel,
                                holder.itemView,
                                statisticPosition,
                                null);
                    } else if (listBean.getLink() != null) {
                        SubscriptionManager.applyFollowState(holder.status, true);
                        SubscriptionManager.addSubscription(context, listBean.getLink().getUrl(), false, "weMedia", listener, false);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            bindDeleteButton(holder.delButton, listBean, StatisticUtil.StatisticRecordAction.turnoff.toString());
        }

        /**
         * The method returns early for a missing button or bean. When currentChannel disables
         * negative feedback, it also returns without changing the button's visibility. A null
         * currentChannel counts as allowing the button.
         */
        private void bindDeleteButton(ImageView delButton, final ChannelItemBean chanelItem, final String type) {
            if (null == delButton || null == chanelItem) {
                return;
            }

            if (null != currentChannel && !currentChannel.isShowNegativeFeedback()) {
                return;
            }

            delButton.setVisibility(View.VISIBLE);
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ActionStatistic actionStatistic = new ActionStatistic.Builder()
                            .addType(type)
                            .addId(chanelItem.getStaticId())
                            .addRecomToken(chanelItem.getRecomToken())
                            .addSimId(chanelItem.getSimId())
                            .builder();
                    actionStatistic.runStatistics();

                    // Only a single remaining entry removes the whole row, through
                    // onDeleteListener, and its document id is recorded only when a listener is
                    // set. Otherwise the entry is removed in place. For example, five entries
                    // (four items plus the end item) lose the end item in trimMoreItem and then
                    // the deleted item, leaving three.
                    if (marqueeList.size() == 1) {
                        if (onDeleteListener != null) {
                            onDeleteListener.onDelete();
                            ChannelFragmentFactory.deletedDocIds.add(chanelItem.getDocumentId());
                        }
                    } else {
                        trimMoreItem();
                        marqueeList.remove(chanelItem);
                        ChannelFragmentFactory.deletedDocIds.add(chanelItem.getDocumentId());
                        notifyDataSetChanged();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        /**
         * 曝光统计
         */
        private void exposeItem(ChannelItemBean listBean, String basePos, int idx, Channel channel, String tag) {
            // When no channel id was set, it is taken from the channel and stored in the field, so
            // later calls reuse it.
            if (TextUtils.isEmpty(channelId) && channel != null) {
                channelId = channel.getId();
            }

            String position;
            if (!TextUtils.isEmpty(tag)) {
                // The position string joins the parts with underscores. With tag "t26", basePos
                // "3" and idx 2 it is "t26_3_2"; with no tag it is "3_2". Exposure is sent on
                // every bind, including when an item scrolls back into view. When the item has a
                // link, its type sets the page type.
                position = tag + "_" + basePos + "_" + idx;
            } else {
                position = basePos + "_" + idx;
            }

            NormalExposure.newNormalExposure()
                    .addDocID(listBean.getStaticId())
                    .addPosition(position)
                    .addChannelStatistic(channelId)
                    .addEditorType(listBean.getReftype())
                    .addRecomToken(listBean.getRecomToken())
                    .addSimid(listBean.getSimId())
                    .addBsId(listBean.getBs())
                    .addSrc(ShowTypeUtil.getSrc(listBean))
                    .addShowtype(ShowTypeUtil.getShowType(listBean))
                    .addPayload(listBean.getPayload())
                    .needPosition(true)
                    .addPagetype(ShowTypeUtil.getPageType(listBean.getLink() != null ? listBean.getLink().getType() : ""))
                    .start();
        }
    }

    /**
     * bindViews installs a new anonymous listener on every bind, replacing the previous one, so it
     * always reports the row's latest position and data.
     */
    interface OnDeleteListener {
        // 仅剩1条数据时，会触发此回调
        void onDelete();
    }
}
