/*
 * Scroll listener for HeadChannelFragment that reads and writes the fragment's fields directly.
 * When the list comes to rest, it records the visible items, may trigger auto-play, and schedules
 * the floating ad to slide back in after a delay; a new drag or fling within that delay cancels
 * the slide-back. A downward scroll slides a resting ad out, and every scroll records the first
 * visible item's size and offset and the current page for statistics. adsAnimated and
 * lastScrollTime tie the two callbacks together.
 */
package com.tortemex.news2.fragment;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.RefTypeUtil;
import unnamed.ScreenUtil;
import unnamed.LogUtil;

class HeadChannelFragment$19 extends RecyclerView.OnScrollListener {

    /**
     * Host fragment; because its members are used from this class, they must be visible within the
     * package.
     */
    final HeadChannelFragment fragment;

    HeadChannelFragment$19(HeadChannelFragment HeadChannelFragment) {
        fragment = HeadChannelFragment;
    }

    /**
     * True while the ad is at rest; onScrolled clears it when sliding the ad out and the delayed
     * runnable sets it back, so each slide runs once per direction.
     */
    boolean adsAnimated = true;

    /**
     * Milliseconds after the list goes idle before the ad slides back; also the window in which a
     * new drag or settle cancels that pending slide.
     */
    int scrollIdleDelay = 1800;
    /**
     * Set when the list goes idle, not on every scroll movement.
     */
    long lastScrollTime;
    private Runnable adAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is set before the view checks, so it resets even when the ad view is absent
            // or not shown; duplicate posted runs then do nothing.
            if (!adsAnimated) {
                adsAnimated = true;
                if (fragment.floatAdView != null && fragment.floatAdView.isAdsShown() && fragment.floatAdView.getAdsLayout() != null) {
                    int time = 400;
                    int distance = fragment.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
                    TranslateAnimation translateAnimation;
                    // Starts offset to the right by half the ad width plus the dimen_6dp size and
                    // decelerates back to its laid-out position, the reverse of the slide-out in
                    // onScrolled.
                    translateAnimation = new TranslateAnimation(fragment.floatAdView.getAdsWidth() / 2 + distance, 0, 0, 0);
                    translateAnimation.setDuration(time);
                    translateAnimation.setInterpolator(new DecelerateInterpolator());
                    translateAnimation.setFillAfter(true);
                    fragment.floatAdView.getAdsLayout().startAnimation(translateAnimation);
                }
            }
        }
    };

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:

                fragment.pendingScrollX = 0;
                fragment.pendingScrollY = 0;

                LogUtil.debug(HeadChannelFragment.TAG + "--CustomMediaPlayer", "SCROLL_STATE_IDLE");

                StatisticUtil.recordVisibleItems(ChannelItemBean.class, fragment.list);

                if (fragment.pendingIdleReset) {

                    fragment.pendingIdleReset = false;

                }
                LogUtil.debug(HeadChannelFragment.TAG + "--CustomMediaPlayer", "list.getHeaderState():" + fragment.list.getHeaderState() + ";mAction:" + fragment.mAction);
                // With the header state at 5, the stop, auto-play and ref-type update are skipped;
                // the ad scheduling below still runs.
                if (fragment.list.getHeaderState() != 5) {
                    recyclerView.stopScroll();


                    fragment.handleIdleAutoPlay();
                    LogUtil.debug("playAdAnim", "scroll");
                    RefTypeUtil.updateRefType(fragment.getActivity(), fragment.list);


                }

                lastScrollTime = System.currentTimeMillis();
                // Each idle posts another runnable, and earlier ones are removed only by a drag or
                // settle within the delay.
                fragment.handler.postDelayed(adAnimRunnable, scrollIdleDelay);

                fragment.onScrollSettled();


                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                fragment.onListDragging();
                if (fragment.videoPlayer != null) {
                    fragment.videoPlayer.onListScrolled();
                }

                // E.g. idle at t and a drag at t+1000 ms cancels the slide-back, leaving the ad
                // out until the next idle plus 1800 ms; past 1800 ms the runnable has already run.
                if (System.currentTimeMillis() - lastScrollTime < scrollIdleDelay) {
                    fragment.handler.removeCallbacks(adAnimRunnable);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:

                if (System.currentTimeMillis() - lastScrollTime < scrollIdleDelay) {
                    fragment.handler.removeCallbacks(adAnimRunnable);
                }
                break;
        }


    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only downward movement hides the ad, and only while it is at rest.
        if (dy > 0) {
            if (adsAnimated) {
                adsAnimated = false;
                if (fragment.floatAdView != null && fragment.floatAdView.isAdsShown() && fragment.floatAdView.getAdsLayout() != null) {
                    int time = 400;
                    int distance = fragment.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
                    TranslateAnimation translateAnimation;
                    translateAnimation = new TranslateAnimation(0, fragment.floatAdView.getAdsWidth() / 2 + distance, 0, 0);
                    translateAnimation.setDuration(time);
                    translateAnimation.setInterpolator(new AccelerateInterpolator());
                    translateAnimation.setFillAfter(true);
                    fragment.floatAdView.getAdsLayout().startAnimation(translateAnimation);
                }
            }
        }

        if (dy != 0 && fragment.listScrollWatcher != null) {
            fragment.listScrollWatcher.onScrolled(recyclerView.getMeasuredHeight());
        }
        fragment.firstVisiblePosition = fragment.list.getFirstVisiblePosition();
        final int pos = fragment.firstVisiblePosition;
        View firstVisiblView = recyclerView.getChildAt(0);
        //首item的相对Y坐标
        int firstItemY = fragment.getFirstItemY();
        if (firstVisiblView != null) {
            // The record for this position is reused or created, then stored back under that
            // position with the first child's height and top.
            HeadChannelFragment.ItemRecord itemSize = fragment.itemRecords.get(pos);
            if (itemSize == null) {
                itemSize = fragment.new ItemRecord();
            }
            itemSize.height = firstVisiblView.getHeight();
            //得到子View的top，一般是负数
            itemSize.top = firstVisiblView.getTop();
            //缓存每一item
            fragment.itemRecords.append(pos, itemSize);
            // E.g. on a 2000 px screen, a first item Y of 500 or more triggers the threshold
            // callback.
            if (firstItemY >= ScreenUtil.getScreenHeight(fragment.getActivity()) / 4) {
                fragment.onScrollBeyondThreshold();
            }

        }

        // Five items per page: positions 0 to 4 give page 1, and position 12 gives page 3.
        fragment.currentPage = pos / 5 + 1;
        if (fragment.channel != null) {
            StatisticUtil.recordChannelPage(fragment.channel, fragment.channel.getId(), fragment.currentPage);
        }

        fragment.refreshScrollState();
        fragment.largePodImageShow(recyclerView, dy, firstItemY);
    }


}
