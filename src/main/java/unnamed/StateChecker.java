package unnamed;

import androidx.fragment.app.FragmentActivity;

/**
 * Whether a screen can still take fragment changes and dialogs: alive and its state not saved.
 */
public final class StateChecker {

    private StateChecker() {
    }

    public static boolean check(FragmentActivity activity) {
        return !ActivityUtil.isInvalid(activity) && !activity.getSupportFragmentManager().isStateSaved();
    }
}
