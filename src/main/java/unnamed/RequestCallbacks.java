package unnamed;

/**
 * Callbacks of the small user requests (credit, level): the answer on success, on a refusal by
 * the server and on a network error.
 */
public final class RequestCallbacks {

    private RequestCallbacks() {
    }

    public interface Callback {
        void onSuccess(Object result);

        void onFail(Object result);

        void onError(Object result);
    }
}
