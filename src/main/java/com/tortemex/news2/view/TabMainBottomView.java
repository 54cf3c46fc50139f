/*
 * Builds the tab's children in code, stacked and centred: the icon, the title, then a hidden red
 * dot. bind stores the type, place, nav id and config bean and sets the title. refreshState then
 * derives the icon, the title colour and the selection from the checked flag and the skin helper,
 * and it runs again on each change of checked. The click handler notifies the listener and checks
 * the tab, which fires onTabChecked only on an actual change.
 */
package com.tortemex.news2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.BottomNavBean;

import unnamed.SkinTabIconHelper;

/**
 * One tab of the main screen's bottom bar: an icon over a title and a red dot. A click reports
 * onTabClick (while the old selection still holds) and then checks the tab; checking an
 * unchecked tab reports onTabChecked.
 */
public class TabMainBottomView extends LinearLayout implements View.OnClickListener {

    public interface OnTabChangeListener {
        void onTabClick(TabMainBottomView view);

        void onTabChecked(TabMainBottomView view);
    }

    private final ImageView mTopIconIv;
    private final TextView titleView;
    private final View redDot;
    private String type;
    private String navId;
    private int position;
    private boolean checked;
    /**
     * Kept only for getmBottomIcon; bind reads its nav name for the title.
     */
    private BottomNavBean mBottomIcon;
    private OnTabChangeListener listener;

    public TabMainBottomView(Context context) {
        this(context, null);
    }

    public TabMainBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTopIconIv = new ImageView(context);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.main_tab_icon_size);
        addView(mTopIconIv, new LayoutParams(iconSize, iconSize));
        titleView = new TextView(context);
        titleView.setTextSize(11);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        redDot = new View(context);
        redDot.setBackgroundResource(R.drawable.main_tab_red_dot);
        redDot.setVisibility(GONE);
        int dotSize = getResources().getDimensionPixelSize(R.dimen.main_tab_red_dot_size);
        addView(redDot, new LayoutParams(dotSize, dotSize));
        // The whole tab, not only the icon, takes the click.
        setOnClickListener(this);
    }

    /** Gives the tab its type, place and config bean, then draws its icon and title. */
    public void bind(String type, int position, String navId, BottomNavBean bean, boolean fromConfig) {
        this.type = type;
        this.position = position;
        this.navId = navId;
        this.mBottomIcon = bean;
        String name = bean != null ? bean.getNavName() : null;
        // The config name wins; when it is empty or there is no bean, a default title follows from
        // the type.
        titleView.setText(TextUtils.isEmpty(name) ? getResources().getString(titleOf(type)) : name);
        refreshState();
    }

    /**
     * Maps tab types to default titles. Several types share the square title, and null or unknown
     * types fall back to the news title: "svideoplay" gives the short video title, while "xyz"
     * gives news.
     */
    private static int titleOf(String type) {
        if ("tabvideo".equals(type)) {
            return R.string.main_tab_video;
        } else if ("mine".equals(type)) {
            return R.string.main_tab_mine;
        } else if ("channel".equals(type) || "live".equals(type) || "square".equals(type)) {
            return R.string.main_tab_square;
        } else if ("svideoplay".equals(type)) {
            return R.string.main_tab_short_video;
        } else if ("find".equals(type)) {
            return R.string.main_tab_find;
        }
        return R.string.main_tab_news;
    }

    private void refreshState() {
        Drawable custom = getCustomIcon(navId, checked);
        // A skin icon for the nav id takes precedence; otherwise the helper's icon for the type is
        // used, with an empty string standing in for a null type.
        setTopDrawables(custom != null ? custom : SkinTabIconHelper.INSTANCE.getTabIcon(type == null ? "" : type, checked));
        titleView.setTextColor(SkinTabIconHelper.INSTANCE.getTabTextColor(navId, checked));
        titleView.setSelected(checked);
    }

    /** The skin's icon for this tab, or null when no skin is active or it has none. */
    public Drawable getCustomIcon(String navId, boolean selected) {
        // Without a nav id there is no skin lookup at all.
        if (navId == null || !SkinTabIconHelper.INSTANCE.updateSkinActive()) {
            return null;
        }
        return SkinTabIconHelper.INSTANCE.getSkinTabIcon(navId, selected);
    }

    public void setTopDrawables(Drawable drawable) {
        mTopIconIv.setImageDrawable(drawable);
    }

    public void setChecked(boolean checked) {
        // Returning on an unchanged value keeps repeated clicks on the current tab from firing
        // onTabChecked again.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshState();
        // Unchecking only redraws; the listener hears only of checks.
        if (checked && listener != null) {
            listener.onTabChecked(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTabClick(this);
        }
        // A "find" tab reports the click but never becomes checked by it, so this tab stays
        // unchecked.
        if (!"find".equals(type)) {
            setChecked(true);
        }
    }

    public void setTabMainOnCheckedChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    /** The title of the "mine" tab (the account's state decides it). */
    public void setAccountTitle(String title) {
        // A later bind replaces this title, while a change of checked state keeps it.
        titleView.setText(title);
    }

    public void setRedDotVisibility(int visibility) {
        redDot.setVisibility(visibility);
    }

    public boolean isTabSelected() {
        return checked;
    }

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public ImageView getmTopIconIv() {
        return mTopIconIv;
    }

    public BottomNavBean getmBottomIcon() {
        return mBottomIcon;
    }
}
