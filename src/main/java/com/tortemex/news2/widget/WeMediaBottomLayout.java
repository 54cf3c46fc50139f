package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The follow bar at the bottom of an account's page: one button that reads "Follow" or
 * "Following". Taps go to the page (android:onClick), which asks the server and then changes
 * the shown state here.
 */
public class WeMediaBottomLayout extends LinearLayout {

    private final TextView addFollow;
    private boolean followed;

    public WeMediaBottomLayout(Context context) {
        this(context, null);
    }

    public WeMediaBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        addFollow = new TextView(context);
        addFollow.setGravity(Gravity.CENTER);
        addView(addFollow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setFollowState(false);
    }

    /** The button itself (shown busy while a request runs). */
    public TextView getmAddFollow() {
        return addFollow;
    }

    public boolean isFollowed() {
        return followed;
    }

    /** Shows the given state. */
    public void setFollowState(boolean followed) {
        this.followed = followed;
        addFollow.setText(followed ? "Following" : "Follow");
        addFollow.setSelected(followed);
    }

    /** Shows the given state; animate asks for a short fade into it. */
    public void setFollowStatus(boolean followed, boolean animate) {
        setFollowState(followed);
        if (animate) {
            addFollow.setAlpha(0f);
            addFollow.animate().alpha(1f).setDuration(200).start();
        }
    }

    /** Flips the shown state after the server took a follow or unfollow. */
    public void changeFollowStatus(boolean animate) {
        setFollowStatus(!followed, animate);
    }
}
