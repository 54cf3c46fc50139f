package unnamed;

/**
 * Playback state callbacks, which VideoPlayerControl also inherits. The player's listener stack
 * (VideoListenerStack) hands the IfengVideoPlayer events to the newest of these.
 */
public interface VideoPlayerCallbacks {
    void onPlay();
    void onPause();
    void onComplete();
    void onError();

    default void onPrepared() {
    }

    default void onStart() {
        onPlay();
    }

    default void onSeekComplete() {
    }

    default void onVideoSizeChanged() {
    }

    default void onCompletion() {
        onComplete();
    }

    default void onError(int what, int extra) {
        onError();
    }

    /** Playback stopped because the network state changed to the given one. */
    default void onStop(String networkState) {
    }

    /** Playback stopped by the player; releasePlayer says whether the player goes too. */
    default void onStop(boolean releasePlayer) {
    }

    /** Screen type of the listener; types 2 and 3 are never remembered as screens. */
    default int getScreenType() {
        return 0;
    }
}
