/*
 * Shows a looping column of items: a RecyclerView of thumbnails inside an image wrapper, plus a
 * TextSwitcher that fades between item titles. Child views are inflated once, detached, and
 * re-added by setData in the order its mode asks for. A single ever-growing position drives both
 * the title and the list, and each maps it into the data with a modulo, so the list appears
 * endless. When a title's fade-in finishes, the listener is told which item is now shown.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.jaltavia.view.recyclerview.layoutmanager.SoleListLayoutManager;

import java.util.Collections;
import java.util.List;

import unnamed.ImageHelper;
import unnamed.ImagePreloader;
import unnamed.ImageRequest;

public class SoleColumnView extends LinearLayout {

    private FrameLayout imageWrapper;
    private RecyclerView recyclerView;
    private GalleryListRecyclingImageView foreThumbnail;

    private List<ChannelItemBean> channelList;

    /**
     * Counts forward without wrapping; getRealPosition and the adapter reduce it modulo the list
     * size.
     */
    private volatile int position;
    private TextSwitcher titleSwitcher;
    /**
     * Supplies the two views the TextSwitcher alternates between, each inflated from the title
     * template.
     */
    private ViewSwitcher.ViewFactory titleViewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            return View.inflate(getContext(), R.layout.sole_column_title_template, null);
        }
    };
    private OnCheckNextCompleteListener checkNextListener;


    public SoleColumnView(Context context) {
        this(context, null);
    }

    public SoleColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoleColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutInflater.from(getContext()).inflate(R.layout.widget_sole_column, this);
        titleSwitcher = (TextSwitcher) findViewById(R.id.text_switcher);
        titleSwitcher.setFactory(titleViewFactory);
        // Combined with the reset in updateViewOrder, the first title after setData appears
        // without fading, so no completion callback fires for it.
        titleSwitcher.setAnimateFirstView(false);
        titleSwitcher.setInAnimation(createInAnimation());
        titleSwitcher.setOutAnimation(createOutAnimation());
        imageWrapper = (FrameLayout) findViewById(R.id.image_wrapper);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(createLayoutManager(getContext()));
        foreThumbnail = (GalleryListRecyclingImageView) findViewById(R.id.image_fore_thumbnail);
        ImageHelper.setup(getContext(), foreThumbnail);
        // 子视图在 setData 时按顺序重新添加
        removeAllViews();
    }

    /**
     * 创建列表的LayoutManager
     */
    private SoleListLayoutManager createLayoutManager(Context context) {
        SoleListLayoutManager manager = new SoleListLayoutManager(context);
        return manager;
    }

    private Animation createInAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(600);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after each animated title change and reports the item and its index in the
                // list; for example, position 4 with 3 items reports index 1.
                if (checkNextListener != null) {
                    checkNextListener.onCheckNextComplete(channelList.get(getRealPosition()), getRealPosition());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    private Animation createOutAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(600);
        return animation;
    }

    /**
     * 设置标题切换完成的监听
     */
    public void setOnCheckNextCompleteListener(OnCheckNextCompleteListener listener) {
        checkNextListener = listener;
    }

    /**
     * 设置数据
     *
     * @param channelList     独家访谈的数据列表
     * @param headerThumbnail 前景缩略图地址
     * @param responseMethod  0：图片在前，标题在后；1：标题在前，图片在后
     */
    public void setData(List<ChannelItemBean> channelList, String headerThumbnail, int responseMethod) {
        // Null or empty input leaves the previous data, view order and position untouched.
        if (channelList == null || channelList.isEmpty()) {
            return;
        }

        this.channelList = channelList;
        this.position = 0;
        // Detaches both children so that updateViewOrder can re-add them without adding a view
        // that still has a parent.
        removeAllViews();
        updateViewOrder(responseMethod);
        // Shows the first item's title, without a fade, because the switcher was just reset.
        updateTitle();
        // A fresh adapter starts the endless list at adapter position 0, matching the reset
        // position.
        recyclerView.setAdapter(new ColumnAdapter(this.channelList));

        // 加载前景缩略图
        ImagePreloader.load(new ImageRequest
                .Builder(getContext(), headerThumbnail)
                .setPlaceholderRes(R.color.transparent)
                .setErrorRes(R.color.transparent)
                .setImageView(foreThumbnail).build(), 2);
    }

    private void updateViewOrder(int responseMethod) {
        recyclerView.setAdapter(null);
        titleSwitcher.reset();
        // Any responseMethod other than 0 or 1 adds neither child, which leaves the column empty.
        switch (responseMethod) {
            case 0:
                addView(imageWrapper);
                addView(titleSwitcher);
                break;
            case 1:
                addView(titleSwitcher);
                addView(imageWrapper);
                break;
        }
    }

    /**
     * Clears the shown title and detaches the list adapter; channelList and position are kept.
     */
    public void reset() {
        titleSwitcher.reset();
        recyclerView.setAdapter(null);
    }

    /**
     * 当前位置在数据列表中的下标
     */
    private int getRealPosition() {
        // Requires channelList to be set and non-empty, which setData guarantees; for example,
        // position 5 with 3 items gives index 2.
        return position % channelList.size();
    }

    private void updateTitle() {
        titleSwitcher.setText(channelList.get(getRealPosition()).getTitle());
    }

    private void scrollToCurrentPosition() {
        // Scrolls to the raw position rather than the reduced index, so the list keeps moving
        // forward through its endless adapter instead of jumping back.
        recyclerView.smoothScrollToPosition(position);
    }

    final class ColumnAdapter extends RecyclerView.Adapter {
        /**
         * Replaced by the constructor argument; setData only passes non-empty lists.
         */
        private List<ChannelItemBean> items = Collections.emptyList();

        ColumnAdapter(List<ChannelItemBean> items) {
            this.items = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sole_column, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            // Maps the endless adapter position onto real data: with 3 items, position 7 binds
            // item 7 % 3 = 1.
            int tempPos = position % items.size();
            // Each bind runs setup again on the recycled holder's thumbnail before loading the
            // item's image, and the default drawable is shown while loading or on error.
            ImageHelper.setup(viewHolder.thumbnail.getContext(), viewHolder.thumbnail);
            ImagePreloader.load(new ImageRequest
                    .Builder(getContext(), items.get(tempPos).getThumbnail())
                    .setPlaceholderRes(R.drawable.exclusive_item_default_res_day)
                    .setErrorRes(R.drawable.exclusive_item_default_res_day)
                    .setImageView(viewHolder.thumbnail).build(), 2);
        }

        // 非空时返回极大值，实现无限循环
        @Override
        public int getItemCount() {
            return items.isEmpty() ? 0 : Integer.MAX_VALUE;
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private GalleryListRecyclingImageView thumbnail;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            thumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_back_thumbnail);
        }
    }

    public interface OnCheckNextCompleteListener {
        /**
         * 节目切换完成后回调
         */
        void onCheckNextComplete(ChannelItemBean channelItemBean, int position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every touch gesture for this layout, so the inner list and title views never
        // receive touches directly.
        return true;
    }

    /**
     * Advances one step: moves position forward, switches the title (whose fade-in end fires the
     * listener) and smooth-scrolls the list to the new position.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            position++;
            updateTitle();
            scrollToCurrentPosition();
        }
    };
}
