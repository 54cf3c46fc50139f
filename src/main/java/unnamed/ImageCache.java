package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

/** The image loader's memory cache of decoded pictures. */
public class ImageCache {

    private final Context context;

    public ImageCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Empties the memory cache (the disk cache stays); must run on the main thread. */
    public void clear() {
        Glide.get(context).clearMemory();
    }
}
