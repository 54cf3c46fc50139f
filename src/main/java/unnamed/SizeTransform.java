/*
 * A Glide bitmap transformation that picks a target size and then either crops to it or fits
 * inside it. equals, hashCode and updateDiskCacheKey are all built from the same three values, so
 * Glide's memory and disk caches treat two instances with equal size and mode as one
 * transformation.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Scales a picture to width x height: cropped to fill the size, or, with keepWhole, fitted
 * inside it whole.
 */
public class SizeTransform extends BitmapTransformation {

    private static final String ID = "unnamed.SizeTransform";
    private final int width;
    private final int height;
    private final boolean keepWhole;

    public SizeTransform(int width, int height, boolean keepWhole) {
        this.width = width;
        this.height = height;
        this.keepWhole = keepWhole;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A width or height of 0 or less falls back to the size Glide requests. For example, new
        // SizeTransform(0, 300, false) loading into a 720x1280 target crops to 720x300.
        int w = width > 0 ? width : outWidth;
        int h = height > 0 ? height : outHeight;
        return keepWhole ? TransformationUtils.fitCenter(pool, toTransform, w, h)
                : TransformationUtils.centerCrop(pool, toTransform, w, h);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SizeTransform)) return false;
        SizeTransform other = (SizeTransform) o;
        return width == other.width && height == other.height && keepWhole == other.keepWhole;
    }

    @Override
    public int hashCode() {
        // For example, 720, 300 and false give the key "unnamed.SizeTransform720x300false". The ID
        // prefix keeps it apart from other transformations' keys.
        return (ID + width + "x" + height + keepWhole).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + width + "x" + height + keepWhole).getBytes(StandardCharsets.UTF_8));
    }
}
