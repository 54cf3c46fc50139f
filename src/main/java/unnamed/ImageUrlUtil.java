package unnamed;

import android.text.TextUtils;

/**
 * Image URLs for a wanted size.
 */
public class ImageUrlUtil {

    /** The URL asking the image server for width x height (as w/h parameters); empty URLs stay. */
    public static String getSizedUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }
}
