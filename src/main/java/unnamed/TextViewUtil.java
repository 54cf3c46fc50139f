package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Text helpers for views that show optional text.
 */
public final class TextViewUtil {

    private TextViewUtil() {
    }

    /** Shows {@code text} in {@code view}, or hides the view when the text is empty. */
    public static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
