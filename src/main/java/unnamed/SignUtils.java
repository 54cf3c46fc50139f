package unnamed;

import java.net.URLEncoder;
import java.security.MessageDigest;

/** Signs values with a plain MD5 digest of what the caller hands over, and URL-encodes values. */
public class SignUtils {

    /** The lower-case hex MD5 of the value (empty for null). */
    public static String sign(String value) {
        if (value == null) return "";
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The URL with its signature appended as the "sign" parameter. */
    public static String signUrl(String url) {
        return url + (url.contains("?") ? "&" : "?") + "sign=" + sign(url);
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
