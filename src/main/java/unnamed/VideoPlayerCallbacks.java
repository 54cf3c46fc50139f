package unnamed;

/**
 * Playback state callbacks, which VideoPlayerControl also inherits.
 */
public interface VideoPlayerCallbacks {
    void onPlay();
    void onPause();
    void onComplete();
    void onError();
}
