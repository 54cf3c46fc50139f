package unnamed;

/** What the comment write box hears back while it publishes and while its keyboard opens and closes. */
public interface CommentViewListener {

    /** The server took the comment. */
    void finishPublish();

    /** The server refused the comment; errorCode is its code (115: muted, 117: sign-in needed). */
    void onPublishFailed(int errorCode, String errorMessage);

    void onInputOpened();

    void onInputClosed();
}
