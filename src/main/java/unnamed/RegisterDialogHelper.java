package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.tortemex.news2.R;

/**
 * The dialog that asks an unregistered user whether to register: the listeners get the click of
 * "register" and of "skip" (with no view).
 */
public class RegisterDialogHelper {

    public static void show(Activity activity, final View.OnClickListener register, final View.OnClickListener skip) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.login_register_confirm)
                .setPositiveButton(R.string.login_register, (d, w) -> {
                    if (register != null) {
                        register.onClick(null);
                    }
                })
                .setNegativeButton(R.string.login_register_skip, (d, w) -> {
                    if (skip != null) {
                        skip.onClick(null);
                    }
                })
                .show();
    }
}
