package unnamed;

import android.app.Activity;
import android.view.View;


/**
 * The carrier one-key login's dialogs. The carrier service is not available here, so one-key
 * login is off.
 */
public class LinkedMeDialogHelper {

    public static boolean isEnabled() {
        return false;
    }

    /** Asks whether to register the carrier's number as a new account. */
    public static void showRegisterDialog(Activity activity, final View.OnClickListener confirm,
                                          final View.OnClickListener cancel) {
        RegisterDialogHelper.show(activity, confirm, cancel);
    }
}
