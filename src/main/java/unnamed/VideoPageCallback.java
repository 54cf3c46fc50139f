package unnamed;

/**
 * What a video page tells its player parts: whether the video plays inside a list, that the
 * controller came up, the lock state of the full-screen controls and whether the video is cast
 * to another screen.
 */
public interface VideoPageCallback {

    boolean isPlayingInList();

    void onControllerShow();

    void onLockStateChanged(boolean locked);

    void setCasting(boolean casting);
}
