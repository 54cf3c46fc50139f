/*
 * Shows one tappable title per page of a ViewPager's adapter in a horizontally scrolling strip and
 * keeps the selected title in step with the pager. setViewPager stores the pager, listens for page
 * changes and builds the titles. buildTabs fills the single LinearLayout child, and selectTab
 * marks only the title at the pager's position as selected, which the text color state list turns
 * into the selected color. The gap from setTabBetweenMarginWidthPx is kept in a field so that
 * titles built later get it too.
 */
package com.tortemex.news2.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;

/**
 * A scrolling row of channel titles over a ViewPager: one title per page (the adapter's page
 * titles), the current page's title selected; a tap on a title shows its page. The titles sit in
 * a horizontal LinearLayout, the only child.
 */
public class ChannelTabLayout extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private int tabBetweenMarginWidthPx;
    private ViewPager viewPager;

    public ChannelTabLayout(Context context) {
        this(context, null);
    }

    public ChannelTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the container stretch to at least the strip's width when the titles together are
        // narrower.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** The space between two titles, in pixels. */
    public void setTabBetweenMarginWidthPx(int px) {
        tabBetweenMarginWidthPx = px;
        // Starts at 1 because the first title never has a left margin; changing the params in
        // place does not trigger a layout, hence the requestLayout below.
        for (int i = 1; i < tabsContainer.getChildCount(); i++) {
            ((LinearLayout.LayoutParams) tabsContainer.getChildAt(i).getLayoutParams()).leftMargin = px;
        }
        tabsContainer.requestLayout();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Titles are read from the adapter only here, so the pager needs its adapter before this
        // call; without one the strip stays empty.
        buildTabs();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // As the news tab's strip: the selected title red, the others grey, 12dp beside each.
            tab.setTextColor(getResources().getColorStateList(R.color.main_channel_tab_text, null));
            // 12dp converted to pixels, e.g. 36 px at density 3.
            int side = Math.round(12 * getResources().getDisplayMetrics().density);
            tab.setPadding(side, 0, side, 0);
            // position is a per-title final copy, so each click shows its own page.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            if (i > 0) {
                params.leftMargin = tabBetweenMarginWidthPx;
            }
            tabsContainer.addView(tab, params);
        }
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // A position outside the titles leaves none selected.
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }
}
