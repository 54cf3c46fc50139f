package unnamed;

/**
 * Whether the shared one-shot behaviours of a cold start (such as the detail page's first-open
 * hints) are on; the main screen turns them off once it is up.
 */
public final class CommonFlags {

    private static volatile boolean enabled = true;

    private CommonFlags() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
