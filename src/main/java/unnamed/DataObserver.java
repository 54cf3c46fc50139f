package unnamed;

/**
 * Receives the data a manager loaded or was pushed (messages, unread counts, user info).
 */
public interface DataObserver {
    void onDataReceived(Object sender);
}
