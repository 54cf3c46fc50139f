package unnamed;

/**
 * Callback of a {@link DataRequestManager} request, called on the main thread.
 */
public interface RequestCallback {
    void onStart();

    /** The answer's body as received. */
    void onRawResponse(String json);

    /** The parsed answer. */
    void onSuccess(Object data);

    /** The request could not be made or its answer could not be read. */
    void onError(String exception);

    /** The server answered with an error status; its code. */
    void onFailure(Object errorCode);
}
