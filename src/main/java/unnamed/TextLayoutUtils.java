package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/** Lays a text out as a TextView of the given width would, to count its lines before drawing. */
public final class TextLayoutUtils {

    private TextLayoutUtils() {
    }

    public static StaticLayout createStaticLayout(TextView view, CharSequence text, int width) {
        CharSequence content = text == null ? "" : text;
        int w = Math.max(0, width - view.getPaddingLeft() - view.getPaddingRight());
        return StaticLayout.Builder.obtain(content, 0, content.length(), view.getPaint(), w)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(view.getLineSpacingExtra(), view.getLineSpacingMultiplier())
                .setIncludePad(view.getIncludeFontPadding())
                .build();
    }
}
