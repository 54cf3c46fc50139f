package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The GIF stickers of the comment box and the images of comments: the sticker URLs on offer,
 * which picked file is a GIF and the sticker URL that goes into the comment for it, and which
 * image URLs are long images (height over three times the width, given as w/h in the URL).
 */
public class CommentMediaUtil {

    private static final List<String> GIFS = new ArrayList<>();
    /** Local file of each sticker URL, and back. */
    private static final Map<String, String> PATH_OF_URL = new HashMap<>();
    private static final Map<String, String> URL_OF_PATH = new HashMap<>();

    /** The sticker URLs on offer. */
    public static List<String> getGifs() {
        return GIFS;
    }

    /** Offers these sticker URLs. */
    public static void setGifs(List<String> urls) {
        GIFS.clear();
        if (urls != null) {
            GIFS.addAll(urls);
        }
    }

    /** Offers the sticker URLs of the client configuration's comment settings. */
    public static void update(com.tortemex.news2.bean.ConfigurationInfo.CommentConfig config) {
        setGifs(config != null ? config.getGifs() : null);
    }

    /** Notes the local file a sticker was saved to. */
    public static void putGifFile(String url, String path) {
        PATH_OF_URL.put(url, path);
        URL_OF_PATH.put(path, url);
    }

    /** True when the picked file is a GIF. */
    public static boolean isGif(String path) {
        return !TextUtils.isEmpty(path) && (path.toLowerCase().endsWith(".gif") || URL_OF_PATH.containsKey(path));
    }

    /** The sticker URL that stands for a picked GIF in the comment text. */
    public static String getGifUrl(String path) {
        String url = URL_OF_PATH.get(path);
        return url != null ? url : path;
    }

    /** The local file of a sticker URL (the URL itself when it was not saved). */
    public static String getGifFile(String url) {
        String path = PATH_OF_URL.get(url);
        return path != null ? path : url;
    }

    public static boolean isLongImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String w = uri.getQueryParameter("w");
            String h = uri.getQueryParameter("h");
            return w != null && h != null && Integer.parseInt(h) > 3 * Integer.parseInt(w);
        } catch (Exception e) {
            return false;
        }
    }
}
