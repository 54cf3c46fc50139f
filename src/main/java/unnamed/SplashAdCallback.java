package unnamed;

/**
 * Told when the splash ad over the main screen is over (playAnimation: the screen may play its
 * entry animation) and when the user clicked the ad.
 */
public interface SplashAdCallback {
    void onSplashFinished(boolean playAnimation);

    void onAdClicked();
}
