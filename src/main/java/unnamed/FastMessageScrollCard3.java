/*
 * Shows a hot-word card: a ViewPager2 whose pages each come from one inner list of the item's
 * marquee list, above a row of position tags that tracks the current page. bindViews restores or
 * collapses the content area, fills the header and clears the old tags. bindMarqueeList then
 * inflates one tag per page, installs a new adapter, highlights the first tag and swaps in a page
 * callback that resizes the tags as the pager scrolls. Pages whose first item has the style view
 * "marqueeimgtitle" use a live-news layout; all other pages show up to three hot words. The
 * R.id.tag view tag keeps state across rebinds of a recycled holder: the content area's original
 * params and the pager's current callback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FastMessageScrollHolder3;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.List;

/**
 * 热词样式
 */
public class FastMessageScrollCard3 extends ItemPresenter {
    @Override
    public int getLayoutId() {
        return R.layout.list_item_fast_message_scroll_3;
    }

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    public FastMessageScrollHolder3 findHeaderWrapper(View view) {
        return new FastMessageScrollHolder3(view);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) {
            return;
        }
        final ChannelItemBean itemBean = (ChannelItemBean) data.getData();
        if (itemBean == null) {
            return;
        }
        List<List<ChannelItemBean>> marqueeList = itemBean.getNewMarqueeList();
        // With no pages, the content area is collapsed to zero height instead of being hidden.
        if (marqueeList == null || marqueeList.isEmpty()) {
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            // The original params are stashed only the first time, so a second empty bind does not
            // overwrite them with the zero-height params.
            if (((FastMessageScrollHolder3) holder).contentLayout.getTag(R.id.tag) == null) {
                ((FastMessageScrollHolder3) holder).contentLayout.setTag(R.id.tag, ((FastMessageScrollHolder3) holder).contentLayout.getLayoutParams());
            }
            ((FastMessageScrollHolder3) holder).contentLayout.setLayoutParams(layoutParams);
            return;
        }
        // On a non-empty bind the stashed params, if any, are put back, so a holder that was
        // collapsed earlier shows again.
        Object savedContentParams = ((FastMessageScrollHolder3) holder).contentLayout.getTag(R.id.tag);
        if (savedContentParams instanceof ViewGroup.LayoutParams) {
            ((FastMessageScrollHolder3) holder).contentLayout.setLayoutParams((ViewGroup.LayoutParams) savedContentParams);
        }
        // An empty icon URL or update time leaves the current view content unchanged.
        if (!TextUtils.isEmpty(itemBean.getTitleIcon())) {
            ((FastMessageScrollHolder3) holder).titleIconView.setImageUrl(itemBean.getTitleIcon());
        }

        if (!TextUtils.isEmpty(itemBean.getUpdateTime())) {
            ((FastMessageScrollHolder3) holder).updateTimeView.setText("实时更新于" + itemBean.getUpdateTime());
        }

        // Must run before bindMarqueeList, which appends one tag per page; without it, tags from
        // earlier binds would pile up.
        clearHotWordTags((FastMessageScrollHolder3) holder);
        bindMarqueeList(context, (FastMessageScrollHolder3) holder, itemBean, channel, statisticPosition);
        RefTypeUtil.handleItemBind(context, itemBean, null, channel, view, statisticPosition);
    }

    private void clearHotWordTags(FastMessageScrollHolder3 holder) {
        holder.tagContainer.removeAllViews();
    }

    private void bindMarqueeList(final Context context, final FastMessageScrollHolder3 holder, final ChannelItemBean item, Channel channel, String statisticPosition) {
        // Returns without touching the tags or the pager when there are no pages.
        if (item == null || item.getNewMarqueeList() == null || item.getNewMarqueeList().size() <= 0) return;
        // Tags are added before the adapter is set, so that selectFirstTag below finds them.
        addTagViews(context, item.getNewMarqueeList(), holder);
        // A fresh adapter is built on each bind and reads the marquee list as it was at that
        // moment.
        RecyclerView.Adapter adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            List<List<ChannelItemBean>> marqueeList = item.getNewMarqueeList();
            private final int typeDefault = 0;
            private final int typeNoon = 1;

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The view type from getItemViewType decides which page layout is inflated.
                if (viewType == typeNoon) {
                    View view = LayoutInflater.from(context).inflate(R.layout.hour24_noon_news, parent, false);
                    return new NoonNewsViewHolder(view);
                } else {
                    View view = LayoutInflater.from(context).inflate(R.layout.fast_word_card, parent, false);
                    return new HotWordViewHolder(view);
                }
            }

            @Override
            public int getItemViewType(int position) {

                // A page gets the noon type only when its first item exists and has a style whose
                // view is "marqueeimgtitle". Empty pages, null items and missing styles fall back
                // to the hot-word layout.
                if (marqueeList != null && marqueeList.size() > 0) {
                    List<ChannelItemBean> itemBeans = marqueeList.get(position);
                    if (itemBeans != null && itemBeans.size() > 0 && itemBeans.get(0) != null && itemBeans.get(0).getStyle() != null) {
                        String subView = itemBeans.get(0).getStyle().getView();
                        if (TextUtils.equals(subView, "marqueeimgtitle")) { // style.view == marqueeimgtitle
                            return typeNoon;
                        }
                    }
                }
                return typeDefault;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
                List<ChannelItemBean> itemBeans = marqueeList.get(position);
                // Live-news pages open their own first item, while hot-word pages open the whole
                // card item, so every hot-word page leads to the same target.
                if (holder1 instanceof NoonNewsViewHolder) {
                    bindLivingNews(context, itemBeans, (NoonNewsViewHolder) holder1);
                    // A new recorder is attached on each bind to record touch coordinates on the
                    // page root, and it is handed to the click handler together with the clicked
                    // view.
                    AdClickPositionRecorder recorder = new AdClickPositionRecorder();
                    recorder.recordTouchXY(((NoonNewsViewHolder) holder1).rootView);
                    ((NoonNewsViewHolder) holder1).rootView.setOnClickListener((v) ->
                            openLivingNews(context, itemBeans, channel, statisticPosition, recorder, v)
                    );
                } else {
                    bindHotWords(itemBeans, (HotWordViewHolder) holder1);
                    AdClickPositionRecorder recorder = new AdClickPositionRecorder();
                    recorder.recordTouchXY(((HotWordViewHolder) holder1).rootView);
                    ((HotWordViewHolder) holder1).rootView.setOnClickListener((v) ->
                            openHotWord(context, item, channel, statisticPosition, recorder, v)
                    );
                }
            }

            private static void openLivingNews(Context context, List<ChannelItemBean> itemBeans, Channel channel, String statisticPosition,
                                               AdClickPositionRecorder recorder, View v) {
                RefTypeUtil.handleItemClick(context, itemBeans.get(0), null, channel, v, statisticPosition, recorder);
            }

            private static void openHotWord(Context context, ChannelItemBean item, Channel channel, String statisticPosition,
                                            AdClickPositionRecorder recorder, View v) {
                RefTypeUtil.handleItemClick(context, item, null, channel, v, statisticPosition, recorder);
            }

            @Override
            public int getItemCount() {
                // One page per inner list, which matches the tag count from addTagViews.
                return marqueeList.size();
            }
        };
        holder.viewPager.setAdapter(adapter);
        // Highlights tag 0 directly, so the first page is marked at bind time.
        selectFirstTag(context, holder);
        // A recycled holder still carries the callback from its previous bind; unregistering it
        // keeps a single callback resizing the tags.
        Object oldPageCallback = holder.viewPager.getTag(R.id.tag);
        if (oldPageCallback instanceof ViewPager2.OnPageChangeCallback) {
            holder.viewPager.unregisterOnPageChangeCallback((ViewPager2.OnPageChangeCallback) oldPageCallback);
        }
        ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the first page currently shown. During a forward swipe the highlight
                // stays on the old page until the new one settles, and on a backward swipe it
                // moves at once. Each step reapplies widths and backgrounds to all tags.
                if (holder.tagContainer != null && holder.tagContainer.getChildCount() > 0) {
                    for (int i = 0; i < holder.tagContainer.getChildCount(); i++) {
                        View selectedView = holder.tagContainer.getChildAt(i);
                        // The cast assumes the tag container is a LinearLayout, which gives its
                        // children LinearLayout params.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tagContainer.getChildAt(i).getLayoutParams();
                        View tagView = selectedView.findViewById(R.id.tag);
                        if (i == position) {
                            // 选中状态，背景高亮，宽度加宽
                            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.hot_word_select_width);
                            selectedView.setLayoutParams(layoutParams);
                            tagView.setBackgroundResource(R.drawable.hot_word_selected_bg);
                        } else {
                            // 状态恢复
                            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.hot_word_un_select_width);
                            selectedView.setLayoutParams(layoutParams);
                            tagView.setBackgroundResource(R.drawable.hot_word_un_selected_bg);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // Storing the callback on the pager lets the next bind find and unregister it.
        holder.viewPager.registerOnPageChangeCallback(pageCallback);
        holder.viewPager.setTag(R.id.tag, pageCallback);
    }

    /**
     * 默认选中第一个
     */
    private void selectFirstTag(Context context, FastMessageScrollHolder3 holder) {
        // Does nothing when no tags were inflated.
        if (holder.tagContainer != null && holder.tagContainer.getChildCount() > 0) {
            // 选中第一个
            View first = holder.tagContainer.getChildAt(0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tagContainer.getChildAt(0).getLayoutParams();
            View tagView = first.findViewById(R.id.tag);
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.hot_word_select_width);
            first.setLayoutParams(layoutParams);
            tagView.setBackgroundResource(R.drawable.hot_word_selected_bg);
        }
    }

    /**
     * Inflating with a root attaches each tag to the container; for example, three pages add three
     * tags.
     */
    private void addTagViews(Context context, List<List<ChannelItemBean>> subList, FastMessageScrollHolder3 holder) {
        int length = subList.size();
        for (int i = 0; i < length; i++) {
            LayoutInflater.from(context).inflate(R.layout.hot_word_position_tag, holder.tagContainer);
        }
    }


    /**
     * Fills at most three words, in order. Items past the third are ignored, and with fewer items
     * the unused text views keep their current content.
     */
    private void bindHotWords(List<ChannelItemBean> itemBeans, HotWordViewHolder holder) {
        if (itemBeans != null && itemBeans.size() > 0) {
            ChannelItemBean item1 = itemBeans.get(0);
            bindHotWordTitle(item1, holder.hotWord1);
            if (itemBeans.size() > 1) {
                ChannelItemBean item2 = itemBeans.get(1);
                bindHotWordTitle(item2, holder.hotWord2);
            }
            if (itemBeans.size() > 2) {
                ChannelItemBean item3 = itemBeans.get(2);
                bindHotWordTitle(item3, holder.hotWord3);
            }
        }
    }

    private void bindHotWordTitle(ChannelItemBean item, TextView textView) {
        if (textView == null) {
            return;
        }
        // A null item makes the text view INVISIBLE, so it keeps its space, and its text is
        // cleared.
        if (item == null) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        String title = item != null ? item.getTitle() : "";
        textView.setText(title);
    }

    /**
     * The pager page holders read their ids from the fast_word_card and hour24_noon_news layouts.
     */
    class HotWordViewHolder extends RecyclerView.ViewHolder {
        TextView hotWord1;
        TextView hotWord2;
        TextView hotWord3;
        View rootView;

        HotWordViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            hotWord1 = itemView.findViewById(R.id.hot_word_1);
            hotWord2 = itemView.findViewById(R.id.hot_word_2);
            hotWord3 = itemView.findViewById(R.id.hot_word_3);
        }
    }

    class NoonNewsViewHolder extends RecyclerView.ViewHolder {
        GalleryListRecyclingImageView pictureView;
        TextView titleView;
        LinearLayout livingTagContainer;
        ImageView livingTagGifIcon;
        View rootView;

        NoonNewsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            pictureView = (GalleryListRecyclingImageView) itemView.findViewById(R.id.iv_noon_news_picture);
            titleView = (TextView) itemView.findViewById(R.id.tv_noon_news_title);
            livingTagContainer = (LinearLayout) itemView.findViewById(R.id.ll_noon_news_living_tag);
            livingTagGifIcon = (ImageView) itemView.findViewById(R.id.iv_noon_news_living_tag_gif_icon);
        }
    }

    private void bindLivingNews(Context context, List<ChannelItemBean> subList, NoonNewsViewHolder holder) {
        holder.livingTagContainer.setBackgroundResource(R.drawable.bigimg_living_tag_bg);
        holder.livingTagGifIcon.setVisibility(View.VISIBLE);

        // The animated live icon is chosen by night mode on each bind.
        int webpRes = NightModeUtil.isNightMode() ? R.drawable.living_webp_night : R.drawable.living_webp;
        ImageLoader.loadRequest(new UriImageRequest.UriBuilder(context, ResourceUtil.getResourceUri(webpRes))
                .setImageView(holder.livingTagGifIcon)
                .setThumbnailRes(50)
                .buildUriRequest());

        // The title and image come only from the page's first item; an empty title is shown as
        // empty text.
        if (subList != null && subList.size() > 0) {
            ChannelItemBean item = subList.get(0);
            if (item != null) {
                holder.titleView.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
                RefTypeUtil.setupImageView(context, holder.pictureView);
                // Without a thumbnail no image request is made, so the picture view keeps whatever
                // setupImageView left.
                if (!TextUtils.isEmpty(item.getThumbnail())) {
                    ImageLoader.loadRequest((ImageRequest) new ImageRequest
                            .Builder(context, item.getThumbnail())
                            .setImageView(holder.pictureView)
                            .setPlaceholderRes(R.drawable.ifeng_hot_list_new_default_normal)
                            .setErrorRes(R.drawable.ifeng_hot_list_new_default_normal)
                            .build());
                }
            }
        }
    }
}
