package unnamed;

import android.view.View;
import android.widget.PopupWindow;

/** The popup that holds the comment action menu (copy, share, report, delete) or a prompt. */
public class CommentPopupWindow extends PopupWindow {

    public CommentPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public CommentPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
