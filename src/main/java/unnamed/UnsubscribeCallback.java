package unnamed;

/** Told when a subscription of the given type and id has changed after a dialog choice. */
public interface UnsubscribeCallback {
    void onUnsubscribed(String type, String id);
}
