/*
 * Binds a container card that nests other presenters. It shows an optional title icon and a title,
 * then sorts the relation list. For each child it creates a presenter from AdapterRegistry by the
 * child's adapter type, inflates a holder, binds it and adds it to itemContainer. The first child
 * may start playing at once if its holder is a video holder. Each child gets a one-shot scroll
 * listener that reports its exposure once it is within the screen. A card-level scroll listener,
 * kept in scrollListener, releases the playing video when it scrolls out of the screen.
 */
package unnamed;

import com.tortemex.news2.module_list.data.ItemData;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.HotSpotInnerModuleItemHolder;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;

import java.util.List;

public class HotSpotInnerModuleAdapter extends ItemPresenter {

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    public HotSpotInnerModuleItemHolder findHeaderWrapper(View view) {
        return new HotSpotInnerModuleItemHolder(view);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) return;
        if (holder == null) {
            return;
        }

        ChannelItemBean itemBean = (ChannelItemBean) data.getData();
        if (itemBean == null) {
            return;
        }

        String iconUrl = itemBean.getTitleIcon();
        if (TextUtils.isEmpty(iconUrl)) {
            ((HotSpotInnerModuleItemHolder) holder).titleIconView.setVisibility(View.GONE);
        } else {
            ((HotSpotInnerModuleItemHolder) holder).titleIconView.setVisibility(View.VISIBLE);
            RefTypeUtil.applyIconStyle(context, ((HotSpotInnerModuleItemHolder) holder).titleIconView);
            ((HotSpotInnerModuleItemHolder) holder).titleIconView.setImageUrl(iconUrl);
        }

        final String title = itemBean.getTitle();
        ((HotSpotInnerModuleItemHolder) holder).titleView.setText(title);

        // The screen height is read once per bind and reused by every child's exposure check.
        final int viewHeight = DensityUtil.getScreenHeight(context);
        final ChannelVideoListener videoListener = getVideoListener();

        ((HotSpotInnerModuleItemHolder) holder).itemContainer.removeAllViews();
        final List<ChannelItemBean> itemBeans = itemBean.getRelation();
        if (itemBeans != null && !itemBeans.isEmpty()) {
            // Sorts the bean's own relation list in place, so the bean keeps the new order.
            ListSorter.sort(itemBeans, new PositionComparator(0, false));
            int size = itemBeans.size();
            for (int i = 0; i < size; i++) {
                final ChannelItemBean item = itemBeans.get(i);
                if (item == null) {
                    continue;
                }
                int adapterType = item.getAdapterType();
                // A child whose adapter type has no registered presenter, or whose holder fails to
                // inflate, is skipped without being added. The index i still counts it.
                ItemPresenter adapter = AdapterRegistry.create(adapterType);
                if (adapter == null) {
                    continue;
                }
                BaseChannelViewHolder newHolder = ViewHolderFactory.inflateHolder(((HotSpotInnerModuleItemHolder) holder).itemContainer, adapter);
                if (newHolder == null) {
                    continue;
                }
                adapter.setVideoListener(videoListener);
                // If the card's bottom line style is "bold", the last child's bottom line is set
                // to "none" on that child's bean. With 4 children this applies at i == 3.
                if (i == size - 1 && TextUtils.equals(itemBean.getBottomLineTheme().getBottomLineStyle(), "bold")) {
                    item.getBottomLineTheme().setBottomLineStyle("none");
                }
                // Children get positions derived from the card's position, such as "7" giving
                // "7_0" and "7_1". An empty card position leaves each child's own value unchanged.
                if (!TextUtils.isEmpty(statisticPosition)) {
                    item.setStatisticPosition(statisticPosition + "_" + i);
                }
                // Each nested presenter gets this card's click callback for the channel, so child
                // taps reach the same handler.
                adapter.putCallback(channel, getCallback(channel));
                ItemBindContext bindContext = new ItemBindContext(this.context, newHolder.itemView, position, newHolder, new ItemData<>(item), channel);
                adapter.bind(bindContext, null);

                // Auto-play is tried only for the first child, only when its holder is a video
                // holder, only when the card bean asks to play first, and only off a mobile
                // network. The video info is built from the card bean, not from the child.
                if (newHolder instanceof BaseChannelVideoViewHolder && i == 0) {
                    if (itemBean.isIsfirstplay() && !NetworkUtil.isMobileNetwork()) {
                        adapter.dispatchVideo((BaseChannelVideoViewHolder)newHolder, VideoUtils.buildVideoInfo(itemBean));
                    }
                }

                final int index = i;
                final View itemView = newHolder.itemView;

                // report the exposure once the item scrolls onto the screen
                ViewUtils.post(itemView, new Runnable() {
                    @Override
                    public void run() {
                        if (((HotSpotInnerModuleItemHolder) holder).itemContainer == null || item == null) {
                            return;
                        }
                        ((HotSpotInnerModuleItemHolder) holder).itemContainer.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                            @Override
                            public void onScrollChanged() {
                                // A child detached from its parent removes its listener without
                                // reporting.
                                if (itemView.getParent() == null) {
                                    ((HotSpotInnerModuleItemHolder) holder).itemContainer.getViewTreeObserver().removeOnScrollChangedListener(this);
                                    return;
                                }
                                int[] l = new int[2];
                                itemView.getLocationInWindow(l);
                                // Reports once the child's top y is non-zero and not below the
                                // screen height, or when the height is unknown (0 or less). With
                                // height 2000, y 1500 reports, y 2400 waits and y 0 waits. The
                                // listener removes itself after reporting, so each registration
                                // reports once. The position joins the card position and the child
                                // index, such as "4_1".
                                if (l[1] != 0 && (viewHeight <= 0 || l[1] <= viewHeight)) {
                                    NormalExposure.newNormalExposure()
                                            .addDocID(item.getStaticId())                               // 曝光id
                                            .addPosition(position + "_" + index)                        // 频道内该卡片的位置
                                            .addChannelStatistic(channel == null ? "" : channel.getId())
                                            .addEditorType(item.getReftype())                           // reftype
                                            .addRecomToken(item.getRecomToken())                        // recomToken
                                            .addSimid(item.getSimId())                                  // simid
                                            .addBsId(item.getBs())                                      // bsid
                                            .addSrc(ShowTypeUtil.getSrc(item))
                                            .addShowtype(ShowTypeUtil.getShowType(item))
                                            .addPayload(item.getPayload())                              // payload
                                            .addPagetype(ShowTypeUtil.getPageType(item.getLink() != null ? item.getLink().getType() : ""))      // 子item模板
                                            .start();
                                    ((HotSpotInnerModuleItemHolder) holder).itemContainer.getViewTreeObserver().removeOnScrollChangedListener(this);
                                }
                            }
                        });
                    }
                });
                ((HotSpotInnerModuleItemHolder) holder).itemContainer.addView(newHolder.itemView);
            }
        }

        // Posted on the card's view, so the release listener is installed after the children are
        // added.
        ViewUtils.post(view, new Runnable() {
            @Override
            public void run() {
                observeScroll(videoListener);
            }
        });
    }

    /**
     * Kept in a field so the next observeScroll can remove the listener before adding a new one.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    private void observeScroll(ChannelVideoListener videoListener) {
        // Removing the old listener first keeps repeated binds from piling up release listeners on
        // the same tree observer.
        view.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        scrollListener = () -> {
            releaseIfOffscreen(videoListener);
        };
        view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    private void releaseIfOffscreen(ChannelVideoListener videoListener) {
        // Nothing happens when there is no listener or no holder is playing.
        if (videoListener == null || videoListener.getPlayingHolder() == null) {
            return;
        }
        MediaPlayerFrameLayout layout = videoListener.getPlayingHolder().mediaPlayerLayout;
        if (layout == null) {
            return;
        }
        int[] l = new int[2];
        layout.getLocationInWindow(l);
        // Releases the player when the video layout's top is above the window (for example y -10)
        // or below the screen height (for example y 2100 on a 2000 screen).
        if (l[1] < 0 || l[1] > DensityUtil.getScreenHeight(context)) {
            videoListener.releasePlayer();
        }
    }

    @Override
    public int getLayoutId() {
        // This layout provides itemContainer, the view that the nested children are added to.
        return R.layout.item_hotspot_inner_module;
    }
}
