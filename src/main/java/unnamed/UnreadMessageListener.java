package unnamed;

/**
 * Told of each new user message (an unread count, a credit or a user message bean) as it arrives.
 */
public interface UnreadMessageListener {
    void onUserMessage(Object message);
}
