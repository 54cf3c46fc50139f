package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for FlycoTabLayout's SlidingTabLayout (no registry serves it): a row of tabs bound to a
 * ViewPager. {@link #setViewPager(ViewPager, String[])} builds one tab per title; a tab click
 * selects its page and a page change selects its tab. When the pager's adapter is an {@link a},
 * it supplies each tab view and is told which tabs are selected and unselected; the title then goes
 * into the view's TextView with id {@code tv_tab_title}, if it has one.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /** Supplies custom tab views (minified in the caller's build). */
    public interface a {
        /** Creates the view of the tab at position. */
        View a(ViewGroup parent, int position);

        /** The tab became the selected one. */
        void a(View tabItem);

        /** The tab became an unselected one. */
        void b(View tabItem);
    }

    private static final int SELECTED_COLOR = Color.BLACK;
    private static final int UNSELECTED_COLOR = Color.GRAY;

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private int currentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabGravity(int gravity) {
        tabsContainer.setGravity(gravity);
        LayoutParams lp = (LayoutParams) tabsContainer.getLayoutParams();
        lp.gravity = gravity;
        tabsContainer.setLayoutParams(lp);
    }

    /** Binds the pager and builds one tab per title. */
    public void setViewPager(ViewPager vp, String[] titles) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        if (titles == null || titles.length == 0 || titles.length != vp.getAdapter().getCount()) {
            throw new IllegalStateException("Titles length must be the same as the page count !");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = vp;
        viewPager.addOnPageChangeListener(this);
        currentTab = vp.getCurrentItem();
        tabsContainer.removeAllViews();
        PagerAdapter adapter = vp.getAdapter();
        for (int i = 0; i < titles.length; i++) {
            View tab;
            if (adapter instanceof a) {
                tab = ((a) adapter).a(tabsContainer, i);
                int titleId = getResources().getIdentifier("tv_tab_title", "id", getContext().getPackageName());
                View title = titleId != 0 ? tab.findViewById(titleId) : null;
                if (title instanceof TextView) {
                    ((TextView) title).setText(titles[i]);
                }
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setText(titles[i]);
                tab = text;
            }
            // Each tab is padded on both sides (FlycoTabLayout's default tab padding, 20dp).
            int padding = (int) (20 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabSelection(currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    private void updateTabSelection(int position) {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            if (adapter instanceof a) {
                if (selected) {
                    ((a) adapter).a(tab);
                } else {
                    ((a) adapter).b(tab);
                }
            } else if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
