package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.RequestListener;
import com.tortemex.news2.R;

import unnamed.ImageLoadOption;
import unnamed.ImageLoader;

/**
 * The image view of list cards: loads a URL through the app's ImageLoader, showing the default
 * image (a plain grey one unless b() sets another) while it loads and when the URL is empty or
 * fails. A view reused for another URL drops the request of the old one first.
 */
public class GalleryListRecyclingImageView extends AppCompatImageView {

    private int defaultImageRes = R.drawable.list_image_default;
    private float ratio = -1f;
    private String imageUrl;
    private float[] radii;
    private int strokeColor;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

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

    public void setDefaultImage(int resId) {
        b(resId);
    }

    /** Rounds all four corners by radius px. */
    public void setRadius(int radius) {
        setRadius(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    /** Rounds the corners by the eight radii of Path.addRoundRect (x and y, clockwise from top left). */
    public void setRadius(float[] radii) {
        this.radii = radii;
        invalidate();
    }

    /** Draws a one-pixel border of this colour round the picture (0: none). */
    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (radii != null) {
            clip.addRoundRect(bounds, radii, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
        if (radii != null) {
            canvas.restore();
        }
        if (strokeColor != 0) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1);
            strokePaint.setColor(strokeColor);
            bounds.inset(0.5f, 0.5f);
            if (radii != null) {
                clip.reset();
                clip.addRoundRect(bounds, radii, Path.Direction.CW);
                canvas.drawPath(clip, strokePaint);
            } else {
                canvas.drawRect(bounds, strokePaint);
            }
        }
    }

    /** Height to width of the picture (-1: none): with a ratio the view's height follows its measured width. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * ratio));
        }
    }
}
