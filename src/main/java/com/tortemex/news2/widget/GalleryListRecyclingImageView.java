package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.RequestListener;

import unnamed.ImageLoadOption;
import unnamed.ImageLoader;

/**
 * The image view of list cards: loads a URL through the app's ImageLoader, showing the default
 * image (b()) while it loads and when the URL is empty or fails. A view reused for another URL
 * drops the request of the old one first.
 */
public class GalleryListRecyclingImageView extends AppCompatImageView {

    private int defaultImageRes;
    private String imageUrl;

    public GalleryListRecyclingImageView(Context context) {
        this(context, null);
    }

    public GalleryListRecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the default image, shown before and instead of the loaded one. */
    public void b(int resId) {
        defaultImageRes = resId;
        if (TextUtils.isEmpty(imageUrl) && resId != 0) {
            setImageResource(resId);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        load(url, null);
    }

    /** Loads the URL, telling the listener (may be null) how the load ended. */
    public void load(String url, RequestListener<Drawable> listener) {
        if (!TextUtils.equals(url, imageUrl)) {
            ImageLoader.clearView(getContext(), this);
        }
        imageUrl = url;
        if (TextUtils.isEmpty(url)) {
            if (defaultImageRes != 0) {
                setImageResource(defaultImageRes);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        ImageLoadOption.Builder builder = new ImageLoadOption.Builder(getContext(), url)
                .setImageView(this)
                .setPlaceholderRes(defaultImageRes)
                .setErrorRes(defaultImageRes);
        if (listener != null) {
            builder.setListener(listener);
        }
        ImageLoader.loadRequest(builder.build());
    }
}
