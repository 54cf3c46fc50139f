package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks the emoji placeholders of a comment ("[name]") so they show at emoji size while the rest
 * keeps the text size; the app ships no emoji images, so the placeholder text itself is shown.
 */
public class EmojiSpanBuilder {
    private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]+]");

    /** mode is the caller's style flag (1: inline in text). */
    public static Spannable build(Context context, CharSequence text, int emojiSizePx, int mode, int textSizePx) {
        Spannable out = text instanceof Spannable ? (Spannable) text : new SpannableString(text == null ? "" : text);
        Matcher m = EMOJI.matcher(out);
        while (m.find()) {
            out.setSpan(new AbsoluteSizeSpan(emojiSizePx), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }
}
