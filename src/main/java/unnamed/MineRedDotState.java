package unnamed;

import com.tortemex.news2.IfengNewsApp;

/**
 * The red dot of the "mine" tab for unread messages: shown once a day at most, and consumed when
 * the user opens the tab. Kept in the preferences, reset daily by the main screen.
 */
public final class MineRedDotState {

    private static final String KEY_SHOWN = "mine_red_dot_shown";
    private static final String KEY_CONSUMED = "mine_red_dot_consumed";

    private MineRedDotState() {
    }

    public static boolean isShown() {
        return PreferenceUtil.get(IfengNewsApp.getInstance(), KEY_SHOWN, false);
    }

    public static void setShown(boolean shown) {
        PreferenceUtil.put(IfengNewsApp.getInstance(), KEY_SHOWN, shown);
    }

    public static boolean isConsumed() {
        return PreferenceUtil.get(IfengNewsApp.getInstance(), KEY_CONSUMED, false);
    }

    public static void setConsumed(boolean consumed) {
        PreferenceUtil.put(IfengNewsApp.getInstance(), KEY_CONSUMED, consumed);
    }
}
