/*
 * Stacks three children in a frame: the head image filling it, a ring image over it, and a small
 * badge at the lower right. The ring is set by resource id and hidden for 0. loadHead sets the
 * head image and badge from URLs, choosing the night badge in night mode. setHeadImages and
 * setHeadData simply forward to loadHead, and setHeadUrls passes no badge.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.NightModeUtil;

/**
 * A user's round head image with a ring drawn over it and the user's honour badge at the lower
 * right (the night version in night mode; no badge when the user has none).
 */
public class UserHeadLayout extends FrameLayout {

    private final GalleryListRecyclingImageView headImage;
    private final ImageView boundImage;
    private final GalleryListRecyclingImageView honorImage;

    public UserHeadLayout(Context context) {
        this(context, null);
    }

    public UserHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added head first, ring second and badge last, so the ring and badge draw
        // over the head image.
        headImage = new GalleryListRecyclingImageView(context);
        headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(headImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        boundImage = new ImageView(context);
        boundImage.setVisibility(View.GONE);
        addView(boundImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        honorImage = new GalleryListRecyclingImageView(context);
        honorImage.setVisibility(View.GONE);
        // The badge is 14dp in pixels; at density 3 it is 42px square.
        int badge = (int) (14 * context.getResources().getDisplayMetrics().density);
        // END|BOTTOM puts the badge in the lower right corner in left-to-right layouts and the
        // lower left in right-to-left ones.
        addView(honorImage, new LayoutParams(badge, badge, Gravity.END | Gravity.BOTTOM));
    }

    /** The ring drawn over the head image; 0 removes it. */
    public void setHeadImgBoundDrawable(int resId) {
        if (resId == 0) {
            boundImage.setVisibility(View.GONE);
        } else {
            boundImage.setImageResource(resId);
            boundImage.setVisibility(View.VISIBLE);
        }
    }

    public void loadHead(String headUrl, String honorUrl, String honorNightUrl) {
        headImage.setImageUrl(headUrl);
        // The night URL is used only in night mode and only when it is non-empty; night mode with
        // an empty night URL falls back to honorUrl.
        String honor = NightModeUtil.isNightMode() && !TextUtils.isEmpty(honorNightUrl) ? honorNightUrl : honorUrl;
        // No usable URL, including both being null as setHeadUrls passes, hides the badge and sets
        // its URL to null.
        if (TextUtils.isEmpty(honor)) {
            honorImage.setVisibility(View.GONE);
            honorImage.setImageUrl(null);
        } else {
            honorImage.setVisibility(View.VISIBLE);
            honorImage.setImageUrl(honor);
        }
    }

    public void setHeadImages(String headUrl, String honorUrl, String honorNightUrl) {
        loadHead(headUrl, honorUrl, honorNightUrl);
    }

    public void setHeadData(String headUrl, String honorUrl, String honorNightUrl) {
        loadHead(headUrl, honorUrl, honorNightUrl);
    }

    /** A head image alone, without a badge. */
    public void setHeadUrls(String headUrl) {
        loadHead(headUrl, null, null);
    }
}
