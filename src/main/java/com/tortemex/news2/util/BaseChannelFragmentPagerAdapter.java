package com.tortemex.news2.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of channel fragments. Each page's fragment is kept in the fragment manager under its page
 * title (the channel name), so that it can be found again by that tag; pages that leave the pager
 * are detached, not destroyed. Subclasses build a page's fragment in {@link #getFragmentAt(int)}.
 */
public abstract class BaseChannelFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment primaryFragment;

    public BaseChannelFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /** A new fragment for the page at this position. */
    public abstract Fragment getFragmentAt(int position);

    /** The tag the page's fragment is kept under: its title, or its position when it has none. */
    protected String getFragmentTag(int position) {
        CharSequence title = getPageTitle(position);
        return title == null ? "page:" + position : title.toString();
    }

    /** The fragment of the page shown now. */
    public Fragment getCurrentFragment() {
        return primaryFragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        String tag = getFragmentTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getFragmentAt(position);
            transaction.add(container.getId(), fragment, tag);
        }
        if (fragment != primaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
        if (object == primaryFragment) {
            primaryFragment = null;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    /** After a change of the channel list every page is looked up again. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
