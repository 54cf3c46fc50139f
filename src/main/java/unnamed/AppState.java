package unnamed;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/** The image loading state of the app: started ({@link #init}) with the pipeline configuration at start. */
public class AppState {

    private static volatile ImageCache imageCache;

    public static synchronized void init(Context context, ImagePipelineConfig config) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context, config);
        }
        imageCache = new ImageCache(context);
    }

    public static boolean isReady() {
        return imageCache != null;
    }

    public static ImageCache getImageCache() {
        return imageCache;
    }
}
