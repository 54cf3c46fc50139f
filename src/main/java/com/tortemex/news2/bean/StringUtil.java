package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String helpers for request parameters, colours and user input.
 */
public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    /** The value URL-encoded as UTF-8 for a GET parameter; "" for null. */
    public static String encodeGetParamsByUTF_8(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * A black mask colour "#AA000000" whose alpha comes from the given opacity: a fraction
     * ("0.3") or a percentage ("30"). Values are clamped to 0..100%; an empty or non-numeric
     * value gives a fully transparent mask.
     */
    public static String getAlphaFromString(String opacity) {
        float f = 0f;
        if (!TextUtils.isEmpty(opacity)) {
            try {
                f = Float.parseFloat(opacity.trim().replace("%", ""));
            } catch (NumberFormatException ignored) {
                f = 0f;
            }
        }
        if (f > 1f) {
            f = f / 100f;
        }
        f = Math.max(0f, Math.min(1f, f));
        return String.format(Locale.US, "#%02X000000", Math.round(f * 255));
    }

    /** Whether the text is an e-mail address (name@domain.tld). */
    public static boolean isValuedEmailStr(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text.trim()).matches();
    }

    /** The text, or "" for null. */
    public static String safeString(String text) {
        return text == null ? "" : text;
    }
}
