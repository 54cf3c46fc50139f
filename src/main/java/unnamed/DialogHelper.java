package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

/** Shows dialogs and pop-ups only while their screen is alive, and gives dialogs the shared style. */
public class DialogHelper {

    /** Shows the dialog unless it is null or its activity is finishing; returns whether it shows. */
    public static boolean show(Dialog dialog) {
        if (dialog == null || ActivityUtil.isInvalid(activityOf(dialog.getContext()))) {
            return false;
        }
        try {
            dialog.show();
            return true;
        } catch (RuntimeException e) {
            LogUtil.error("DialogHelper", "show: " + e.getMessage());
            return false;
        }
    }

    public static boolean showSafely(Dialog dialog) {
        return show(dialog);
    }

    public static boolean safeShow(Dialog dialog) {
        return show(dialog);
    }

    public static boolean showDialog(Dialog dialog) {
        return show(dialog);
    }

    /** Shows the pop-up at the anchor's window unless the anchor is detached or its activity is finishing. */
    public static void showAtLocation(PopupWindow popup, View anchor, int gravity, int x, int y) {
        if (popup == null || anchor == null || anchor.getWindowToken() == null
                || ActivityUtil.isInvalid(activityOf(anchor.getContext()))) {
            return;
        }
        try {
            popup.showAtLocation(anchor, gravity, x, y);
        } catch (RuntimeException e) {
            LogUtil.error("DialogHelper", "showAtLocation: " + e.getMessage());
        }
    }

    /** The shared dialog style: no frame of its own, the content draws its background. */
    public static void applyDialogStyle(Dialog dialog) {
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
