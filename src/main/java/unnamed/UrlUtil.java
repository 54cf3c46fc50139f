package unnamed;

import android.text.TextUtils;

/** Picture URLs in text-only mode: a picture on the device (file, content or a path) still loads, one from the network does not. */
public class UrlUtil {

    public static boolean shouldLoad(String url) {
        return !TextUtils.isEmpty(url)
                && (url.startsWith("file:") || url.startsWith("content:") || url.startsWith("/"));
    }
}
