/*
 * Keeps one shared progress dialog: create() replaces any earlier dialog, show() displays it, and
 * dismiss() closes it and forgets it.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one "please wait" dialog shown while a login runs.
 */
public class LoadingDialogHelper {

    private static final LoadingDialogHelper INSTANCE = new LoadingDialogHelper();

    private ProgressDialog dialog;

    public static LoadingDialogHelper getInstance() {
        return INSTANCE;
    }

    public void create(Activity activity, String message) {
        // Closing the previous dialog first means at most one dialog is held at a time.
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(true);
    }

    public void show() {
        // Does nothing before create() or after dismiss(), and does not show a dialog that is
        // already showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // A failed dismiss is only logged; the dialog is dropped either way.
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                LogUtil.error("LoadingDialogHelper", "dismiss: " + e);
            }
        }
        dialog = null;
    }
}
