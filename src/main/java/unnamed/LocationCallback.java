package unnamed;

/**
 * Told when a local channel was switched to the user's place and when a switch is done.
 */
public interface LocationCallback {
    void onChannelChanged();

    void onFinished();
}
