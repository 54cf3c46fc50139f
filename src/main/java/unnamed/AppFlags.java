package unnamed;

/**
 * Switches of the app's start: the splash ad's fly-to-target animation may be turned off.
 */
public final class AppFlags {

    public static boolean disableSplashTargetAnim;

    private AppFlags() {
    }
}
