package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

/**
 * The privacy terms: whether the user agreed (kept in the preferences) and the two dialogs of the
 * main screen that ask for it, the terms and, after a refusal, a last confirmation.
 */
public final class PrivacyHelper {

    static final String KEY_AGREED = "privacy_agreed";

    private PrivacyHelper() {
    }

    public static boolean isAgreed() {
        return PreferenceUtil.get(IfengNewsApp.getInstance(), KEY_AGREED, false);
    }

    public static void setAgreed(boolean agreed) {
        PreferenceUtil.put(IfengNewsApp.getInstance(), KEY_AGREED, agreed);
    }

    /** The terms, with "agree" and "disagree". */
    public static Dialog createPrivacyDialog(Activity activity) {
        return create(activity, R.string.main_privacy_title, R.string.main_privacy_message, R.string.main_privacy_disagree);
    }

    /** Asked after a refusal: without agreement the app closes. */
    public static Dialog createConfirmDialog(Activity activity) {
        return create(activity, R.string.main_privacy_title, R.string.main_privacy_confirm_message, R.string.main_privacy_exit);
    }

    private static Dialog create(Activity activity, int title, int message, int negative) {
        return DialogUtils.createConfirmDialog(activity, activity.getString(title), activity.getString(message),
                activity.getString(R.string.main_privacy_agree), activity.getString(negative),
                (dialog, which) -> setAgreed(true), (dialog, which) -> { });
    }
}
