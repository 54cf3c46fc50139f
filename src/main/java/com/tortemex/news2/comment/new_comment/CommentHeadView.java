/*
 * Lays out a comment's head as one horizontal row: the name fills the free width and the like
 * count sits at the right end. setData writes the name with an optional " · place" suffix and the
 * count, and re-applies the remembered like visibility each time it binds.
 */
package com.tortemex.news2.comment.new_comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The head line of a comment: the writer's name and place, and the like count, which can be
 * hidden.
 */
public class CommentHeadView extends LinearLayout {
    private final TextView nameView;
    private final TextView likeView;
    /**
     * Remembered so that each setData call re-applies it; a list row rebound to a new comment
     * keeps the hidden state.
     */
    private boolean shouldShowLike = true;

    public CommentHeadView(Context context) {
        this(context, null);
    }

    public CommentHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        nameView = new TextView(context);
        likeView = new TextView(context);
        // Width 0 with weight 1 gives the name only the space the like count leaves, so a long
        // name cannot push the count off.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(likeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setShouldShowLike(boolean show) {
        shouldShowLike = show;
        likeView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setData(CommentNewItemBean comment) {
        if (comment == null) {
            return;
        }
        String name = comment.getUname() == null ? "" : comment.getUname();
        if (!TextUtils.isEmpty(comment.getIp_from())) {
            // For uname "reader" and ip_from "Shanghai" this gives "reader · Shanghai"; a null
            // uname with a place gives " · Shanghai".
            name = name + " · " + comment.getIp_from();
        }
        nameView.setText(name);
        String likes = comment.getUptimes();
        // A null or empty count shows as "0".
        likeView.setText(TextUtils.isEmpty(likes) ? "0" : likes);
        likeView.setVisibility(shouldShowLike ? VISIBLE : GONE);
    }
}
