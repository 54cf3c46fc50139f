package unnamed;

/**
 * The load-state side of a list screen: the view that shows the list content, a loading
 * indicator or a retry prompt.
 */
public interface LoadStateCallback {

    void showNormal();

    void showLoading();

    void showRetry();
}
