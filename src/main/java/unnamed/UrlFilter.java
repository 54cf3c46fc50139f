package unnamed;

import java.util.Locale;

/**
 * Checks on image URLs before they are loaded.
 */
public class UrlFilter {

    /** An http or https URL with a host. */
    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase(Locale.ROOT);
        int start = u.startsWith("http://") ? 7 : u.startsWith("https://") ? 8 : -1;
        return start > 0 && u.length() > start && u.charAt(start) != '/';
    }

    /** A URL that is not loaded: empty, or not an http(s) URL. */
    public static boolean isFiltered(String url) {
        return !isValidUrl(url);
    }

    /** The URL trimmed, with a scheme-relative "//host/..." made https. */
    public static String filter(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        return u.startsWith("//") ? "https:" + u : u;
    }

    /** Images that may carry transparency (png, webp), which need a full-colour decode. */
    public static boolean matches(String url) {
        if (url == null) {
            return false;
        }
        String path = url.toLowerCase(Locale.ROOT);
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.endsWith(".png") || path.endsWith(".webp");
    }
}
